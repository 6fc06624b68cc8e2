package com.alterel.cover.data.message;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import java.lang.reflect.Method;

/**
 * A notification's PendingIntent (content, delete or action intent), with the action it belongs
 * to.
 */
public class ParsedPendingIntent {
    private final PendingIntent mPendingIntent;
    private final NotificationCompat.Action mAction;

    public ParsedPendingIntent(PendingIntent pendingIntent, NotificationCompat.Action action) {
        mPendingIntent = pendingIntent;
        mAction = action;
    }

    public PendingIntent getPendingIntent() {
        return mPendingIntent;
    }

    /**
     * The notification action, or null for content and delete intents.
     */
    public NotificationCompat.Action getNotificationAction() {
        return mAction;
    }

    /**
     * The Intent inside (PendingIntent.getIntent isn't public API, so it is read by reflection);
     * null when it can't be read.
     */
    public Intent getIntent() {
        if (mPendingIntent == null) {
            return null;
        }
        try {
            Method m = PendingIntent.class.getMethod("getIntent");
            return (Intent) m.invoke(mPendingIntent);
        } catch (Throwable e) {
            return null;
        }
    }

    public void send() throws PendingIntent.CanceledException {
        if (mPendingIntent != null) {
            mPendingIntent.send();
        }
    }

    /**
     * Sends the intent; when that fails, opens the package's own launch activity instead.
     */
    public void trySendActivity(Context context, String pkgName) {
        try {
            send();
        } catch (PendingIntent.CanceledException e) {
            if (context == null || pkgName == null) {
                return;
            }
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launch);
            }
        }
    }
}
