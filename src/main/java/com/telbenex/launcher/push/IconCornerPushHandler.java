/*
 * Handles only ICON_CORNER-channel messages that PushHandler.shouldSkip lets through. It records
 * each message's channel and id so a repeat is dropped, then sends the unread-push broadcast.
 */
package com.telbenex.launcher.push;

import android.content.Context;
import android.content.Intent;

import com.cmcm.push.api.PushMessage;

/**
 * An icon-corner push: raises the unread badge on the launcher's icon
 * (broadcast action_notify_unread_push_msg).
 */
public class IconCornerPushHandler extends PushHandler {

    public IconCornerPushHandler(Context context) {
        super(context);
    }

    @Override
    public String getType() {
        return String.valueOf(PushManager.PushType.ICON_CORNER.getValue());
    }

    @Override
    public void handleMessage(PushMessage msg) {
        // Messages that are null, from another channel, already seen or blocked are ignored
        // without being recorded.
        if (msg == null || msg.getChannelId() != PushManager.PushType.ICON_CORNER.getValue() || shouldSkip(msg)) {
            return;
        }
        recordMessage(msg);
        context.sendBroadcast(new Intent("action_notify_unread_push_msg"));
    }
}
