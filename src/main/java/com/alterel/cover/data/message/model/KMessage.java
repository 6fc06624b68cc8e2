/*
 * Read-only view of a captured message: its identity, display data, comparison,
 * privacy/remove/unlock flags, tap action, and an update hook for a cached reply notification.
 */
package com.alterel.cover.data.message.model;

import android.app.Notification;
import android.graphics.Bitmap;

import com.alterel.cover.data.message.IMessageAction;

public interface KMessage {
    int getId();

    String getTag();

    String getKey();

    String getTitle();

    String getContent();

    Bitmap getBitmap();

    String getPackageName();

    long getTime();

    int getType();

    boolean isSameMessage(KMessage message);

    boolean isSupportPrivacy();

    boolean needRemove();

    boolean needUnlock();

    IMessageAction getAction();

    void updateReplyNotification(Notification cache);
}
