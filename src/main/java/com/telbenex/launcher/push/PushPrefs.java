/*
 * A single SharedPreferences-backed store, created lazily from the application context and shared
 * by all callers. Received message keys are kept as one comma-joined string that add and has both
 * read. The other values are plain getters and setters with 0 or "" defaults, and every write goes
 * through apply.
 */
package com.telbenex.launcher.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Push preferences: the received message ids, the upgrade dialog's settings, and the theme-pull
 * state the theme pushes use. MODE_MULTI_PROCESS, since pushes arrive in the :gcm_service process.
 */
public class PushPrefs {
    public static final String PREFS_NAME = "push_prefs";
    public static final String KEY_DIALOG_SHOW_UNOPREA_TIME = "dialog_show_unoprea_time";
    public static final String KEY_DIALOG_BANNER_PIC_URL = "dialog_banner_picurl";
    private static final String KEY_RECEIVED_IDS = "received_msg_ids";
    private static PushPrefs instance;
    private final SharedPreferences prefs;

    public static synchronized PushPrefs getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton does not hold on to an activity.
            instance = new PushPrefs(context.getApplicationContext());
        }
        return instance;
    }

    private PushPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
    }

    /** Remembers a message id; false when it was already received. */
    public synchronized boolean addReceivedMessage(String channelAndId) {
        // The list is "" when it has never been written.
        String ids = prefs.getString(KEY_RECEIVED_IDS, "");
        String key = "," + channelAndId + ",";
        // Both the list and the key are wrapped in commas so only whole entries match. With
        // "3:12,3:7", "3:1" does not match "3:12".
        if (("," + ids + ",").contains(key)) {
            return false;
        }
        // The list only grows; nothing here trims it. apply writes in the background.
        prefs.edit().putString(KEY_RECEIVED_IDS, ids.isEmpty() ? channelAndId : ids + "," + channelAndId).apply();
        return true;
    }

    public synchronized boolean hasReceivedMessage(String channelAndId) {
        // Uses the same whole-entry rule as addReceivedMessage.
        return ("," + prefs.getString(KEY_RECEIVED_IDS, "") + ",").contains("," + channelAndId + ",");
    }

    public long getFirstLaunchTime() {
        // 0 means it has never been set.
        return prefs.getLong("first_launch_time", 0L);
    }

    public void setFirstLaunchTime(long value) {
        prefs.edit().putLong("first_launch_time", value).apply();
    }

    public long getLastPullTime() {
        return prefs.getLong("last_pull_time", 0L);
    }

    public void setLastPullTime(long value) {
        prefs.edit().putLong("last_pull_time", value).apply();
    }

    public String getCurrentTheme() {
        return prefs.getString("current_theme", "");
    }

    public void setCurrentTheme(String value) {
        prefs.edit().putString("current_theme", value).apply();
    }

    public String getPreviousTheme() {
        return prefs.getString("previous_theme", "");
    }

    public void setPreviousTheme(String value) {
        prefs.edit().putString("previous_theme", value).apply();
    }

    public int getLaunchCount() {
        return prefs.getInt("launch_count", 0);
    }

    public void setLaunchCount(int value) {
        prefs.edit().putInt("launch_count", value).apply();
    }
}
