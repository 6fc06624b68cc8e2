/*
 * Stores two timestamps in the app's default SharedPreferences: when level records were last
 * cleared and when the last optimize ran. getInstance lazily builds one shared instance on the
 * application context.
 */
package com.telbenex.launcher.externals.battery.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telbenex.launcher.externals.battery.BatteryContext;

public class BatteryPrefs {

    private final SharedPreferences prefs;
    private static BatteryPrefs instance;

    public BatteryPrefs(final Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static synchronized BatteryPrefs getInstance() {
        if (instance == null) {
            instance = new BatteryPrefs(BatteryContext.getContext().getApplicationContext());
        }
        return instance;
    }

    public long getLastClearLevelRecordTime() {
        // 0 means no time has been recorded yet.
        return prefs.getLong("LAST_CLEAR_LEVEL_RECORD_TIME", 0);
    }

    public void setLastClearLevelRecordTime(long time) {
        prefs.edit().putLong("LAST_CLEAR_LEVEL_RECORD_TIME", time).apply();
    }

    public void updateLastOptimizeTime() {
        // apply updates the in-memory values at once and writes them to disk in the background.
        prefs.edit().putLong("last_optmize_time", System.currentTimeMillis()).apply();
    }

    public long getLastOptimizeTime() {
        return prefs.getLong("last_optmize_time", 0);
    }
}
