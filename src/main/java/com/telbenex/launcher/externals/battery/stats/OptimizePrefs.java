/*
 * Stores when the battery saver last optimized in the "battery_optimize" preferences. It reads the
 * context from BatteryContext on every call, so that context must be set before either method
 * runs.
 */
package com.telbenex.launcher.externals.battery.stats;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbenex.launcher.externals.battery.BatteryContext;

/**
 * When the battery saver last optimized.
 */
public class OptimizePrefs {
    private static final OptimizePrefs instance = new OptimizePrefs();

    public static OptimizePrefs getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return BatteryContext.getContext().getSharedPreferences("battery_optimize", Context.MODE_PRIVATE);
    }

    /**
     * Returns 0 when no optimization has been recorded.
     */
    public long getLastOptimizeTime() {
        return prefs().getLong("last_optimize_time", 0L);
    }

    public void updateLastOptimizeTime() {
        prefs().edit().putLong("last_optimize_time", System.currentTimeMillis()).apply();
    }
}
