/*
 * Keeps the push SDK's settings in one private preferences file, with generic typed getters and
 * setters plus named accessors for first launch time, last pull time, current and previous theme
 * and launch count. One shared instance is built from the application context on the first call
 * that passes a non-null context. Every write goes through apply, so later reads see it at once
 * while it reaches disk in the background. Missing values read as 0 or the empty string.
 */
package com.cmcm.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push SDK's preferences: registration state, reported parameters, download attempts and
 * the theme-pull counters.
 */
public class PushPrefs {

    /**
     * Name of the preferences file; KEY names the entry that holds the push registration id.
     */
    public static final String PREFS = "cm_push_prefs";
    public static final String KEY = "push_reg_id";

    private static PushPrefs instance;

    private final SharedPreferences prefs;

    private PushPrefs(Context context) {
        // The application context is kept so the instance does not hold on to an activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Before the instance exists, a null context yields null, so callers must check the result;
     * once the instance is built, the context argument is ignored.
     */
    public static synchronized PushPrefs getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new PushPrefs(context);
        }
        return instance;
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public long getFirstLaunchTime() {
        return getLong("first_launch_time", 0);
    }

    public void setFirstLaunchTime(long value) {
        putLong("first_launch_time", value);
    }

    public long getLastPullTime() {
        return getLong("last_pull_time", 0);
    }

    public void setLastPullTime(long value) {
        putLong("last_pull_time", value);
    }

    public String getCurrentTheme() {
        return getString("current_theme", "");
    }

    public void setCurrentTheme(String value) {
        putString("current_theme", value);
    }

    public String getPreviousTheme() {
        return getString("previous_theme", "");
    }

    public void setPreviousTheme(String value) {
        putString("previous_theme", value);
    }

    public int getLaunchCount() {
        return prefs.getInt("launch_count", 0);
    }

    public void setLaunchCount(int value) {
        prefs.edit().putInt("launch_count", value).apply();
    }
}
