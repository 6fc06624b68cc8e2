/*
 * Keeps a battery history on a repeating RTC alarm while neither Battery Doctor package is
 * installed. Each alarm saves the current level, queues BatteryRankTask, prunes old level records
 * at most every 1.5 days, and re-checks the saving level roughly every six hours to refresh the
 * shortcut. An alarm that finds either package installed cancels the alarm itself, and a
 * package-removed broadcast that leaves both packages gone schedules it again.
 */
package com.telbenex.launcher.externals.battery;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.launcher.externals.battery.stats.BatteryLevelRecords;
import com.telbenex.launcher.externals.battery.stats.BatteryPrefs;
import com.telbenex.launcher.externals.battery.stats.BatteryRankTask;
import com.telbenex.launcher.externals.battery.stats.BatteryStatus;

public class BatteryAlarmReceiver extends BroadcastReceiver {

    /**
     * Lives only in memory and starts at 0, so the first alarm after the process starts always
     * passes the six-hour test unless optimization was recent.
     */
    public static long lastCheck;

    public static void scheduleAlarm() {
        Intent intentAlarm = new Intent(BatteryContext.getContext(), BatteryAlarmReceiver.class);
        intentAlarm.setAction("com.telbenex.launcher.externals.battery.ACTION_BATTERY_30_MINS_ALARM");
        PendingIntent sender = PendingIntent.getBroadcast(BatteryContext.getContext(), 0, intentAlarm, 0);
        AlarmManager alarmManager = (AlarmManager) BatteryContext.getContext().getSystemService(Context.ALARM_SERVICE);
        // The first alarm fires 20 minutes from now and then every 60 minutes. RTC alarms do not
        // wake the device, so they are delivered late while it sleeps.
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 20 * 60 * 1000, 60 * 60 * 1000, sender);
    }

    public static void cancelAlarm(Context context) {
        Intent intentAlarm = new Intent(context, BatteryAlarmReceiver.class);
        intentAlarm.setAction("com.telbenex.launcher.externals.battery.ACTION_BATTERY_30_MINS_ALARM");
        // The same component, action and request code 0 rebuild a PendingIntent equal to the one
        // from scheduleAlarm, so cancel removes that alarm.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intentAlarm, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }

        if (intent.getAction().equals("com.telbenex.launcher.externals.battery.ACTION_BATTERY_30_MINS_ALARM")) {
            PackageManager packageManager = context.getPackageManager();
            //电池医生已安装时，取消定时记录
            if (packageManager.getLaunchIntentForPackage("com.drarivik.kbatterydoctor_en") != null
                    || packageManager.getLaunchIntentForPackage("com.drarivik.kbatterydoctor") != null) {
                cancelAlarm(context);
                return;
            }

            BatteryLevelRecords.saveLevel(BatteryStatus.getLevel());

            // The rank task runs on the ThreadManager handler with id 8, not in onReceive.
            ThreadManager.getHandler(8).post(BatteryRankTask.getInstance());

            // 1.5 days is 129,600,000 ms. The last-clear time is stored in BatteryPrefs, so the
            // interval survives process restarts.
            if (System.currentTimeMillis() - BatteryPrefs.getInstance().getLastClearLevelRecordTime() >= 1.5 * 24 * 60 * 60 * 1000) {
                BatteryPrefs.getInstance().setLastClearLevelRecordTime(System.currentTimeMillis());
                BatteryLevelRecords.pruneOldRecords();
            }

            // 6 h minus 5 s is 21,595,000 ms. The slack lets the sixth hourly alarm after a check
            // pass even if it is delivered a little earlier than exactly six hours later.
            if (System.currentTimeMillis() - lastCheck >= 6 * 60 * 60 * 1000 - 5000
                    && !BatterySavingActivity.isRecentlyOptimized()) {
                lastCheck = System.currentTimeMillis();
                int result = BatterySavingActivity.calculateSavingLevel(context);
                // The shortcut changes only for a positive saving level.
                if (result > 0) {
                    BatterySavingActivity.updateShortcut(context, result);
                }
            }
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            if (intent.getData() == null)
                return;
            String packageName = intent.getData().getSchemeSpecificPart();
            if (TextUtils.isEmpty(packageName))
                return;

            // Only removal of a Battery Doctor package is relevant. Scheduling again needs both
            // packages gone, since either one alone still cancels the alarm.
            if (packageName.equals("com.drarivik.kbatterydoctor_en")
                    || packageName.equals("com.drarivik.kbatterydoctor")) {

                PackageManager packageManager = context.getPackageManager();

                //电池医生被卸载后，重新开启定时记录
                if (packageManager.getLaunchIntentForPackage("com.drarivik.kbatterydoctor_en") == null
                        && packageManager.getLaunchIntentForPackage("com.drarivik.kbatterydoctor") == null) {
                    scheduleAlarm();

                }
            }
        }
    }
}
