/*
 * Keeps one instance, created when the class loads. Shutdown fetches the system
 * NotificationManager through the application context and cancels the notifications this app has
 * posted.
 */
package com.telbenex.launcher.notification.push;

import android.app.NotificationManager;
import android.content.Context;

import com.telbenex.launcher.LauncherApplication;

/**
 * The push notifications the launcher has shown; shutdown (on the application's termination)
 * removes them.
 */
public class PushNotificationManager {
    private static final PushNotificationManager instance = new PushNotificationManager();

    public static PushNotificationManager getInstance() {
        return instance;
    }

    private PushNotificationManager() {
    }

    public void shutdown() {
        NotificationManager nm = (NotificationManager) LauncherApplication.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            // This clears every notification this app posted, not only push ones; it is skipped
            // when the service lookup returns null.
            nm.cancelAll();
        }
    }
}
