package com.telbenex.launcher.weather.alert;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.telbenex.launcher.R;
import com.telbenex.launcher.weather.WeatherDetailedActivity;
import com.telbenex.launcher.weather.WeatherTipLoader;

/**
 * Weather reminders in the notification bar: one notification a tip, under the tip's id (so
 * WeatherNotificationManager can take them back); tapping it opens the weather screen.
 */
public class WeatherNotifacationHelper {

    private static final String CHANNEL = "weather_reminders";

    /** The next tip's id; ids start high so they stay apart from the launcher's other notifications. */
    public static int notificationIdCounter = 0x5700;

    public static void showNotification(Context context, WeatherTipLoader.ConditionTip tip) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null || tip == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.weather_reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = new Intent(context, WeatherDetailedActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent open = PendingIntent.getActivity(context, tip.getId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(tip.getIconRes())
                .setContentTitle(tip.title)
                .setContentText(tip.displayText)
                .setContentIntent(open)
                .setAutoCancel(true);
        manager.notify(tip.getId(), builder.build());
    }
}
