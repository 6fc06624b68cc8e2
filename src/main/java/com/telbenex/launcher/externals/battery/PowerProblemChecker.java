package com.telbenex.launcher.externals.battery;

import android.content.ContentResolver;
import android.content.Context;

import com.telbenex.launcher.externals.battery.stats.BatteryUtils;
import com.telbenex.launcher.externals.battery.stats.DailyCpuUsage;
import com.telbenex.launcher.externals.battery.stats.ExtraPageLayoutManager;

import java.util.Map;

/**
 * Counts what drains the battery now: each app (other than this one) that used more than a
 * minute of CPU over the last day, and each drain setting that is on (Wi-Fi, Bluetooth,
 * auto-sync, a bright manual screen, a screen timeout over two minutes).
 */
public class PowerProblemChecker {
    /** CPU ticks (1/100 s) in a day above which an app counts as a drainer: one minute. */
    static final long DRAIN_TICKS = 60 * 100;

    public static int getProblemCount() {
        Context context = BatteryContext.getContext();
        int count = 0;
        Map<String, Long> usage = DailyCpuUsage.loadCpuTimes();
        if (usage != null) {
            for (Map.Entry<String, Long> e : usage.entrySet()) {
                if (!e.getKey().equals(ExtraPageLayoutManager.selfPackageName) && e.getValue() > DRAIN_TICKS) {
                    count++;
                }
            }
        }
        ContentResolver resolver = context.getContentResolver();
        if (BatteryUtils.isWifiEnabled(context)) {
            count++;
        }
        if (BatteryUtils.isBluetoothEnabled()) {
            count++;
        }
        if (BatteryUtils.isAutoSyncEnabled()) {
            count++;
        }
        if (!BatteryUtils.isAutoBrightness(resolver) && BatteryUtils.getScreenBrightness(resolver) > 180) {
            count++;
        }
        if (BatteryUtils.getScreenOffTimeout(resolver, 60000) > 120000) {
            count++;
        }
        return count;
    }
}
