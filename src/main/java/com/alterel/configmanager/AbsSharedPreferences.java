/*
 * Base for per-process preference stores. The constructor opens one private SharedPreferences file
 * whose name joins the PROCESS prefix with the subclass's getSpName(). The implemented
 * IServiceConfig getters and setters then read and write that single file directly, and each
 * setter uses its own editor.
 */
package com.alterel.configmanager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

abstract class AbsSharedPreferences implements IServiceConfig{

	AbsSharedPreferences(Context context) {
		// getSpName() is called from the base constructor, before any subclass instance fields are
		// set, so subclasses return static constants.
		mSp = context.getSharedPreferences(PROCESS + getSpName(), Context.MODE_PRIVATE);
	}

	/**
	 * 获取sp名称
	 * @return sp文件名称
	 */
	abstract String getSpName();

	@Override
	public int getIntValue(String key, int defValue) {
		return getSharedPreference().getInt(key, defValue);
	}

	@Override
	public long getLongValue(String key, long defValue) {
		return getSharedPreference().getLong(key, defValue);
	}

	@Override
	public float getFloatValue(String key, float defValue) {
		return 0;
	}

	@Override
	public boolean getBooleanValue(String key, boolean defValue) {
		return getSharedPreference().getBoolean(key, defValue);
	}

	@Override
	public String getStringValue(String key, String defValue) {
		return getSharedPreference().getString(key, defValue);
	}

	@Override
	public Set<String> getStringSet(String key, Set<String> defValues) {
		return null;
	}

	@Override
	public void setBooleanValue(String key, boolean value) {
		SharedPreferences.Editor editor = getSharedPreference().edit();
		editor.putBoolean(key, value);
		// apply() returns at once and writes to disk in the background, so a read right after sees
		// the new value from memory.
		editor.apply();
	}

	@Override
	public void setStringSet(String key, Set<String> values) {

	}

	@Override
	public void setIntValue(String key, int value) {
		SharedPreferences.Editor editor = getSharedPreference().edit();
		editor.putInt(key, value);
		editor.apply();
	}

	@Override
	public void setLongValue(String key, long value) {
		SharedPreferences.Editor editor = getSharedPreference().edit();
		editor.putLong(key, value);
		editor.apply();
	}

	@Override
	public void setFloatValue(String key, float value) {

	}

	@Override
	public void setStringValue(String key, String value) {
		SharedPreferences.Editor editor = getSharedPreference().edit();
		editor.putString(key, value);
		editor.apply();
	}

	@Override
	public void removeKey(String key) {

	}

	@Override
	public boolean hasKey(String key) {
		return false;
	}
	@Override
	public void clear() {

	}

	private SharedPreferences getSharedPreference() {
		return mSp;
	}

	/**
	 * Assigned once in the constructor; every getter and setter reaches it through
	 * getSharedPreference().
	 */
	private SharedPreferences mSp   = null;

	private static final String PROCESS = "com.cmcm.locker";
}
