/*
 * Handles only UPGRADE-channel messages that shouldSkip lets through. It records each one so a
 * repeat is dropped, then hands it to PushNotifier.
 */
package com.telbenex.launcher.push;

import android.content.Context;

import com.cmcm.push.api.PushMessage;
import com.telbenex.launcher.push.notification.PushNotifier;

/**
 * An upgrade push: a notification and/or the upgrade dialog, and the new-version broadcast.
 */
public class UpgradePushHandler extends PushHandler {
    private final PushNotifier notifier;

    public UpgradePushHandler(Context context) {
        super(context);
        notifier = new PushNotifier(context);
    }

    @Override
    public String getType() {
        return String.valueOf(PushManager.PushType.UPGRADE.getValue());
    }

    @Override
    public void handleMessage(PushMessage msg) {
        // Messages that are null, from another channel, already seen or blocked are dropped
        // without being recorded.
        if (msg == null || msg.getChannelId() != PushManager.PushType.UPGRADE.getValue() || shouldSkip(msg)) {
            return;
        }
        recordMessage(msg);
        notifier.handlePush(msg);
    }
}
