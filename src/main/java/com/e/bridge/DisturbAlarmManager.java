/*
 * Schedules a repeating broadcast alarm and, when it fires while the disturb setting is on,
 * reports how many days have passed since the first recorded activation. scheduleAlarm registers
 * the private receiver for the action string and then hands the same action to AlarmManager, so
 * onReceive runs on the BackgroundThread handler and calls onAlarmTriggered. The report reads the
 * first-activation time from the NotificationCleanManager settings, so that manager must be
 * initialized before the alarm fires.
 */
package com.e.bridge;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alterel.ncutils.BackgroundThread;
import com.alterel.report.noti_act_reporter;
import com.cmcm.util.intent.ActivityUtils;
import com.e.controller.NotificationCleanManager;
import com.example.administrator.thereallockernd.AppContextHolder;

import java.text.SimpleDateFormat;

public class DisturbAlarmManager {

    private static DisturbAlarmManager instance;
    /**
     * Checks both the action string and the current disturb setting, so turning the setting off
     * stops the reports even though the alarm keeps firing.
     */
    private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equals("com.alterel.NotificationDisturbAlarm") && NotificationCleanManager.getInstance().getSettings().isDisturbOn()) {
                DisturbAlarmManager.this.onAlarmTriggered();
            }
        }
    };

    private DisturbAlarmManager() {
    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each creating an instance.
     */
    public static DisturbAlarmManager getInstance() {
        if (instance == null) {
            synchronized (DisturbAlarmManager.class) {
                if (instance == null) {
                    instance = new DisturbAlarmManager();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing when no application context is held; a SecurityException from registration or
     * scheduling is printed and swallowed, leaving the alarm unscheduled.
     */
    public void scheduleAlarm() {
        Context context = AppContextHolder.getContext();
        if (context != null) {
            try {
                AlarmManager am = (AlarmManager) context.getSystemService("alarm");
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.alterel.NotificationDisturbAlarm");
                // The receiver is registered before scheduling because the first trigger time is
                // the current elapsed time, so the first broadcast is due at once.
                context.registerReceiver(this.alarmReceiver, filter, null, BackgroundThread.getHandler());
                Intent intent = new Intent();
                intent.setAction("com.alterel.NotificationDisturbAlarm");
                // With request code 0 and FLAG_UPDATE_CURRENT, later calls get a matching
                // PendingIntent, so AlarmManager replaces the earlier repeating alarm rather than
                // adding a second one.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // Fires every six hours on the elapsed-realtime clock, waking the device
                am.setRepeating(3, SystemClock.elapsedRealtime(), 21600000, pendingIntent);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    public void onAlarmTriggered() {
        long existDays;
        noti_act_reporter reporter = new noti_act_reporter();
        long FirstActTime = NotificationCleanManager.getInstance().getSettings().getFirstActTime();
        // Held as a long, so large day counts are reported in full.
        long existDays2 = (long) ActivityUtils.daysSince(FirstActTime);
        // A first-activation time of 0 means never activated: the report then gives 0 days instead
        // of the day count measured from the epoch.
        if (FirstActTime == 0) {
            existDays = 0;
        } else {
            existDays = existDays2;
        }
        reporter.setAct_type("1");
        reporter.setExist_days(String.valueOf(existDays));
        reporter.setFirst_act_time(formatTime(FirstActTime));
        reporter.report();
    }

    /**
     * Zero maps to the literal "0"; any other value is taken as epoch milliseconds and formatted
     * with the default locale and time zone.
     */
    private static String formatTime(long time) {
        if (time == 0) {
            return "0";
        }
        // A formatter is created per call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.valueOf(time));
    }
}
