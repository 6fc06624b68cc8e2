/*
 * Reads and writes the crash handler's counters and timestamps in one private SharedPreferences
 * file, and keeps the app start time in memory. init must run first, since every getter and setter
 * except GetAppStartTime goes through the preferences it opens, which are null before it. Keys
 * never written read as 0.
 */
package com.alterel.base.crash.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Crash handler's own preferences: app start time, crash feedback and dump upload counters.
 */
public class SPUtils {
	private static final String PREFS_NAME = "crash_sdk_prefs";
	private static final String KEY_LAST_CRASH_FEEDBACK_TIME = "last_crash_feedback_time";
	private static final String KEY_LAST_BUG_FEED_COUNT = "last_bug_feed_count";
	private static final String KEY_LAST_BUG_FEED_TIME = "last_bug_feed_time";
	private static final String KEY_RECENT_CRASH_TIME = "recent_crash_time";
	private static final String KEY_LAST_UPDATE_DB_TIME = "last_update_db_time";

	private static SharedPreferences sPrefs;
	private static long sAppStartTime;

	public static void init(Context context, long appStartTime) {
		sPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// The start time is held only in memory, never saved; it reads 0 until init runs.
		sAppStartTime = appStartTime;
	}

	public static long GetAppStartTime() {
		return sAppStartTime;
	}

	public static long GetLastUpdateDbTime() {
		return sPrefs.getLong(KEY_LAST_UPDATE_DB_TIME, 0);
	}

	public static long getLastCrashFeedbackTime() {
		return sPrefs.getLong(KEY_LAST_CRASH_FEEDBACK_TIME, 0);
	}

	public static void setLastCrashFeedbackTime(long time) {
		// commit() writes synchronously before returning, unlike apply(), so the value reaches
		// disk even if the process ends right after.
		sPrefs.edit().putLong(KEY_LAST_CRASH_FEEDBACK_TIME, time).commit();
	}

	public static int getLastBugFeedCount() {
		return sPrefs.getInt(KEY_LAST_BUG_FEED_COUNT, 0);
	}

	public static void setLastBugFeedCount(int count) {
		sPrefs.edit().putInt(KEY_LAST_BUG_FEED_COUNT, count).commit();
	}

	public static long getLastBugFeedTime() {
		return sPrefs.getLong(KEY_LAST_BUG_FEED_TIME, 0);
	}

	public static void setLastBugFeedTime(long time) {
		sPrefs.edit().putLong(KEY_LAST_BUG_FEED_TIME, time).commit();
	}

	public static void saveRecentCrashTime(long time) {
		sPrefs.edit().putLong(KEY_RECENT_CRASH_TIME, time).commit();
	}
}
