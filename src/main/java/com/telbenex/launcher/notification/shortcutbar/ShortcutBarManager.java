/*
 * Keeps one ongoing notification in step with the toolbar setting. refresh reads ShortcutBarConfig
 * and either cancels the notification or posts it under a fixed id, so repeated calls replace it
 * rather than stack copies. Tapping it starts SwitchPanelActivity, and onDetailShown broadcasts
 * the close-system-dialogs intent so the shade collapses once a screen opened from it is shown.
 */
package com.telbenex.launcher.notification.shortcutbar;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;
import com.telbenex.launcher.switchpanel.SwitchPanelActivity;

/**
 * The notification toolbar: an ongoing notification, shown while ShortcutBarConfig says the
 * toolbar is on, whose tap opens the quick-settings panel.
 */
public class ShortcutBarManager {
    /**
     * One fixed id lets notify update the existing notification and cancel remove it.
     */
    private static final int NOTIFICATION_ID = 0x5b0;
    private static final String CHANNEL_ID = "shortcut_bar";
    private static final ShortcutBarManager instance = new ShortcutBarManager();

    public static ShortcutBarManager getInstance() {
        return instance;
    }

    private ShortcutBarManager() {
    }

    /** Shows or removes the toolbar to match the setting. */
    public void refresh() {
        Context context = LauncherApplication.getAppContext();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the notification service there is nothing to show or cancel.
        if (nm == null) {
            return;
        }
        // Setting off: the notification is removed and nothing is rebuilt.
        if (!ShortcutBarConfig.isShortcutBarEnabled()) {
            nm.cancel(NOTIFICATION_ID);
            return;
        }
        Notification.Builder builder;
        // From Android O a notification must name a channel. Creating a channel with an id that
        // already exists is allowed, so this can run on every refresh.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.shortcut_bar_title), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent panel = new Intent(context, SwitchPanelActivity.class);
        // The activity is started from the application context rather than from an activity, so it
        // needs a new task.
        panel.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.setSmallIcon(R.drawable.ic_shortcut_bar)
                .setContentTitle(context.getString(R.string.shortcut_bar_title))
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, panel,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        nm.notify(NOTIFICATION_ID, builder.build());
    }

    /** A screen opened from the toolbar closes the notification shade. */
    public void onDetailShown() {
        LauncherApplication.getAppContext().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
}
