/*
 * Implements the SearchSettings read and write hooks on one private SharedPreferences file. Each
 * section and key are flattened into a single pref key.
 */
package com.telbenex.business.sdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbenex.business.sdk.SearchSettings;

/**
 * @des 基于SharedPreferences实现SearchSettings中定义的存取方法。
 */
public class SharedPrefsStore extends SearchSettings {

    private SharedPreferences prefs;

    public SharedPrefsStore(Context context){
        // MODE_PRIVATE keeps the file readable only by this app's user id.
        prefs = context.getSharedPreferences("cm_business_sdk_pref", Context.MODE_PRIVATE);
    }

	@Override
	protected boolean readBoolean(String section, String key, boolean defValue) {
		// Keys are joined as section_key: section "a" and key "b" give "a_b". Different pairs can
		// collide, such as ("a_b","c") and ("a","b_c").
		return prefs.getBoolean(section + "_" + key, defValue);
	}

	@Override
	protected void putBoolean(String section, String key, boolean value) {
		// apply updates memory at once and writes to disk in the background, returning no success
		// flag.
		prefs.edit().putBoolean(section + "_" + key, value).apply();
	}

	@Override
	protected int readInt(String section, String key, int defValue) {
		return prefs.getInt(section + "_" + key, defValue);
	}

	@Override
	protected void putInt(String section, String key, int value) {
		prefs.edit().putInt(section + "_" + key, value).apply();
	}

	@Override
	protected String readString(String section, String key, String defValue) {
		return prefs.getString(section + "_" + key, defValue);
	}

	@Override
	protected void putString(String section, String key, String value) {
		prefs.edit().putString(section + "_" + key, value).apply();
	}

	@Override
	protected long readLong(String section, String key, long defValue) {
		return prefs.getLong(section + "_" + key, defValue);
	}

	@Override
	protected void putLong(String section, String key, long value) {
		prefs.edit().putLong(section + "_" + key, value).apply();
	}

	@Override
	protected float readFloat(String section, String key, float defValue) {
		return prefs.getFloat(section + "_" + key, defValue);
	}

}
