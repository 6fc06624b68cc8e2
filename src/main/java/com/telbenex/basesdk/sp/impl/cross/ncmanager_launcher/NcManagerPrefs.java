/*
 * Forwards boolean, long and int reads and writes, and String reads, to the NcManagerConfig
 * singleton, which decides between local storage and the content provider by process.
 */
package com.telbenex.basesdk.sp.impl.cross.ncmanager_launcher;

import android.app.Application;
import android.content.Context;

public class NcManagerPrefs {
	private static Application application = null;
	Context context;
	private boolean enabled = false;
	private NcManagerConfig config;
	private static NcManagerPrefs instance = null;

	private NcManagerPrefs(Context ctx) {
		context = ctx;
		config = NcManagerConfig.getInstance();
	}

	/**
	 * init must run before the first getInstance() call, since the instance is built once from the
	 * stored application and keeps whatever context it saw.
	 */
	public static void init(Application app) {
		application = app;
	}

	/**
	 * Returns without locking once built; the null check inside the lock keeps racing first
	 * callers to one instance.
	 */
	public static NcManagerPrefs getInstance() {
		if (instance != null) {
			return instance;
		}

		synchronized (NcManagerPrefs.class) {
			if (instance == null) {
				instance = new NcManagerPrefs(application);
			}
		}

		return instance;

	}

	public void setBoolean(String key, boolean value) {
		setBooleanWithFlag(key, value, false);
	}

	public void setBooleanWithFlag(String key, boolean value,
			boolean isImportant) {
		config.setBooleanValue(key, value);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return config.getBooleanValue(key, defValue);
	}

	public String getString(String key, String defValue) {
		return config.getStringValue(key, defValue);
	}

	public void setLong(String key, long value) {
		config.setLongValue(key, value);
	}

	public long getLong(String key, long defValue) {
		return config.getLongValue(key, defValue);
	}

	public void setInt(String key, int value) {
		config.setIntValue(key, value);
	}

	public int getInt(String key, int defValue) {
		return config.getIntValue(key, defValue);
	}
}
