package com.alterel.notification.normal;

import android.app.PendingIntent;
import android.content.Intent;

/**
 * What a notification opens: a ready PendingIntent, or an Intent to wrap.
 */
public class NotificationModel {
    public Intent mIntent;
    public PendingIntent mPendingIntent;
}
