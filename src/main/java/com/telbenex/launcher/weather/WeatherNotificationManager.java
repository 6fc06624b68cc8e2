/*
 * Clears weather alerts: dismissAll announces that the alert is gone with a broadcast, then
 * cancels every notification whose id belongs to a tip in WeatherTipQueue. The single instance is
 * created on the first getInstance call and keeps the NotificationManager it first obtained. The
 * broadcast and the cancelling run together as one task posted through ThreadManager, broadcast
 * first.
 */
package com.telbenex.launcher.weather;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cmcm.launcher.utils.ThreadManager;

import java.util.ArrayList;

public class WeatherNotificationManager {

    private NotificationManager notificationManager;
    private static WeatherNotificationManager instance;

    public static WeatherNotificationManager getInstance() {
        if (instance == null) {
            instance = new WeatherNotificationManager();
        }
        return instance;
    }

    public void dismissAll(final Context context) {
        if (notificationManager == null) {
            // The service is looked up on the calling thread before the task is posted, so the
            // runnable always finds it set. context must be non-null on the first call, because it
            // is used here before sendGoneBroadcast's null check.
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                sendGoneBroadcast(context);
                cancelNotifications();
            }
        });
    }

    private void cancelNotifications() {
        // Ids come from the tips currently queued, so notifications for tips already removed from
        // the queue are not cancelled here.
        ArrayList<WeatherTip> list = WeatherTipQueue.getInstance().getAllTips();
        for (int i = 0; list != null && i < list.size(); i++) {
            notificationManager.cancel(list.get(i).getId());
        }
    }

    private void sendGoneBroadcast(Context context) {
        if (context != null) {
            context.sendBroadcast(new Intent("com.telbenex.launcher.gone_alert"));
        }
    }

}
