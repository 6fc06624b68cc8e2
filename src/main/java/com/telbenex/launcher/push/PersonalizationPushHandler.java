/*
 * Handles only PERSONALIZATION-channel messages that shouldSkip lets through. It records each one
 * so a repeat is dropped, then passes it to PushNotifier.
 */
package com.telbenex.launcher.push;

import android.content.Context;

import com.cmcm.push.api.PushMessage;
import com.telbenex.launcher.push.notification.PushNotifier;

/**
 * A personalization push (themes, wallpapers): shown as a notification.
 */
public class PersonalizationPushHandler extends PushHandler {
    private final PushNotifier notifier;

    public PersonalizationPushHandler(Context context) {
        super(context);
        // Each handler owns its own PushNotifier, built from the same context.
        notifier = new PushNotifier(context);
    }

    @Override
    public String getType() {
        return String.valueOf(PushManager.PushType.PERSONALIZATION.getValue());
    }

    @Override
    public void handleMessage(PushMessage msg) {
        // Messages that are null, from another channel, already seen or blocked are dropped and
        // not recorded.
        if (msg == null || msg.getChannelId() != PushManager.PushType.PERSONALIZATION.getValue() || shouldSkip(msg)) {
            return;
        }
        recordMessage(msg);
        notifier.handlePush(msg);
    }
}
