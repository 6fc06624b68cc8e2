/*
 * Stores battery-estimate data in a private SharedPreferences file behind one shared instance:
 * per-level durations, the last level, the last estimate, and an extend time whose additions
 * shrink geometrically. The last level and the extend time are mirrored in fields, and those
 * fields are read first, so once set the in-memory copy takes precedence over the file.
 * AvailableTimeUtil reads durations, the level and the extend time through this class and writes
 * its results back after each estimate.
 */
package com.telbenex.launcher.externals.battery.estimate;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import java.util.HashMap;

public class BatteryPrefs {
    public static String prefsName = "batteryLevle4Avalible";
    private static String durationKeyPrefix = "duration_";
    private static String countKeyPrefix = "count_";
    private static BatteryPrefs instance;
    private Context context;
    private SharedPreferences prefs;
    private static int sampleCount = -1;
    private static int lastLevel = -1;
    private static float[] timeWeights = {1f, 1.5f, 3.0f};
    private static final float baseWeight = timeWeights[0];

    private static SparseArray<Long> timestamps = new SparseArray<>();

    /**
     * getDuration looks up bucket values here under keys of the form duration_<percent>.
     */
    private static HashMap<String, Float> durationCache = new HashMap<>();
    private static HashMap<String, Float> countCache = new HashMap<>();

    private float extendTime = 0f;
    private float cachedDuration = 0f;

    /**
     * An Activity is swapped for its application context, so the long-lived singleton does not
     * keep the Activity.
     */
    private BatteryPrefs(Context c) {
        if (c instanceof Activity) {
            context = c.getApplicationContext();
        } else {
            context = c;
        }
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so only one instance is created; the Context from the first caller is the one
     * kept.
     */
    public static synchronized BatteryPrefs getInstance(Context c) {
        if (instance == null) {
            instance = new BatteryPrefs(c);
        }
        return instance;
    }

    /**
     * Returns the cached value for the key if one exists, otherwise defaultValue; negative values
     * become 0.
     */
    public float getDuration(int percent, float defaultValue) {
        if(durationCache.get(durationKeyPrefix + percent) != null) {
            defaultValue = durationCache.get(durationKeyPrefix + percent);
        }
        return defaultValue < 0 ? 0 : defaultValue;
    }

    /**
     * Sums levels 0–9, each defaulting to getBaseTime/200, so with base 1217.6892 and no cached
     * entries the total is about 60.9. The stored sum is returned directly only when sampleCount
     * is at least 10 and the sum is positive.
     */
    public float getTotalDuration(int total) {
        if(sampleCount >= 10 && cachedDuration > 0) {
            return cachedDuration;
        }
        if(total > 0) {
            float defaultValue = AvailableTimeUtil.getBaseTime(context) / 100 / 2;
            cachedDuration = 0;
            int i = 9;
            do {
                float dur = getDuration(i, defaultValue);
                cachedDuration += dur;
            } while(--i >= 0);
            return cachedDuration;
        }
        return 0;
    }

    public void saveAvailableTime(float availableTime) {

        SharedPreferences.Editor editor;
        try {
            editor = prefs.edit();
            editor.putFloat("battery_available_time", availableTime);
            editor.apply();
        } catch (Exception e) {
            return;
        }

    }

    public boolean resetExtendTime() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("extend_time");
        extendTime = 0;
        resetExtendCount();
        editor.apply();
        return true;
    }

    /**
     * Each addition is weighted by 0.1^count, so adding 10 three times gives 10 + 1 + 0.1 = 11.1.
     * The count returns to 0 through resetExtendTime.
     */
    public boolean addExtendTime(float moreTime) {
        int count = getExtendCount();
        setExtendCount(count + 1);
        float weight = (float) Math.pow(0.1f, count);

        extendTime += weight * moreTime;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat("extend_time", extendTime);
        editor.apply();
        return true;
    }

    private boolean setExtendCount(int count) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("extend_count", count);
        editor.apply();
        return true;
    }

    public int getExtendCount() {
        return prefs.getInt("extend_count", 0);
    }

    private boolean resetExtendCount() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("extend_count", 0);
        editor.apply();
        return true;
    }

    /**
     * The static copy is updated before the value is persisted, so getLastLevel returns it even
     * when apply throws.
     */
    public boolean saveLastLevel(int level) {
        lastLevel = level;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("last_level", level);
        try {
            editor.apply();
            return true;
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    /**
     * Preferences are read only while the static copy is -1.
     */
    public int getLastLevel() {
        if (lastLevel == -1) {
            lastLevel = prefs.getInt("last_level", -1);
        }
        return lastLevel;
    }

    /**
     * A zero in memory triggers a reload from preferences, so after resetExtendTime removes the
     * key, the reload also yields 0.
     */
    public float getExtendTime() {
        if (extendTime == 0) {
            extendTime = prefs.getFloat("extend_time", 0);
        }
        return extendTime;
    }
}
