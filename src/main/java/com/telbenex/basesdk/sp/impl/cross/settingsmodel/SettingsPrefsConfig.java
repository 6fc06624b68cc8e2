/*
 * Gives every process of the app one shared view of the "setting_pref" preferences. Each getter,
 * setter, hasKey and removeKey first asks SPRuntimeCheck whether the call runs in the main
 * launcher process. In that process it uses SharedPreferences directly and commits edits through
 * SharedPrefsUtils.save. In any other process it forwards the call to CrossProcessClient against
 * ProviderContract.SettingsTable.PREFS_TABLE, and typed reads and writes are first counted by key
 * through StatisticHelper. The single instance is created lazily and opens its preferences from
 * ContextHolder, so that holder must have a context before the first getInstance call.
 */
package com.telbenex.basesdk.sp.impl.cross.settingsmodel;

import android.content.Context;
import android.content.SharedPreferences;

import com.alterel.check.SPRuntimeCheck;
import com.alterel.configmanager.IServiceConfig;
import com.alterel.configmanager.statistic.StatisticHelper;
import com.cmcm.launcher.utils.SharedPrefsUtils;
import com.telbenex.basesdk.sp.context.ContextHolder;
import com.telbenex.basesdk.sp.impl.cross.contentprovider.CrossProcessClient;
import com.telbenex.basesdk.sp.impl.cross.contentprovider.contract.ProviderContract;

import java.util.Set;

public class SettingsPrefsConfig implements IServiceConfig {
    /**
     * Opened once in the constructor and kept for the life of the singleton; every local read and
     * write reaches it through getPrefs.
     */
    private SharedPreferences prefs;

    /**
     * Private so getInstance is the only way in; a null ContextHolder context makes the
     * getSharedPreferences call throw a NullPointerException.
     */
    private SettingsPrefsConfig() {
        prefs = ContextHolder.getContext().getSharedPreferences("setting_pref", Context.MODE_PRIVATE);
    }

    /**
     * Every local access in this class passes through here, so each one also runs
     * checkMainLauncherProcess; the branches below call it only after isMainLauncherProcess has
     * already returned true.
     */
    public SharedPreferences getPrefs() {
        SPRuntimeCheck.checkMainLauncherProcess();
        return prefs;
    }

    private static SettingsPrefsConfig instance;

    /**
     * Double-checked creation: the unlocked first test skips the lock once the instance exists,
     * and the second test inside the lock stops two threads that raced past the first test from
     * building two instances.
     */
    public static SettingsPrefsConfig getInstance() {
        if (instance == null) {
            synchronized (SettingsPrefsConfig.class) {
                if (instance == null) {
                    instance = new SettingsPrefsConfig();
                }
            }
        }
        return instance;
    }

    /**
     * In the main process a key must be read with the same type it was written with, because
     * SharedPreferences throws ClassCastException on a mismatch, for example getLong on a value
     * stored with putInt.
     */
    @Override
    public long getLongValue(String key, long defaultValue) {
        // The storage path is chosen on every call: the main process reads the local file with the
        // caller's default, and any other process asks the provider, passing the same default to
        // the client.
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            return getPrefs().getLong(key, defaultValue);
        }
        // Counted only on the cross-process path; local reads in the main process are not tallied.
        StatisticHelper.get(key);
        return CrossProcessClient.getInstance().getValue(ProviderContract.SettingsTable.PREFS_TABLE, key, defaultValue);
    }

    @Override
    public boolean getBooleanValue(String key, boolean defaultValue) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            return getPrefs().getBoolean(key, defaultValue);
        }
        StatisticHelper.get(key);
        return CrossProcessClient.getInstance().getValue(ProviderContract.SettingsTable.PREFS_TABLE, key, defaultValue);
    }

    @Override
    public int getIntValue(String key, int defaultValue) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            return getPrefs().getInt(key, defaultValue);
        }
        StatisticHelper.get(key);
        return CrossProcessClient.getInstance().getValue(ProviderContract.SettingsTable.PREFS_TABLE, key, defaultValue);
    }

    @Override
    public String getStringValue(String key, String defaultValue) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            return getPrefs().getString(key, defaultValue);
        }
        StatisticHelper.get(key);
        return CrossProcessClient.getInstance().getValue(ProviderContract.SettingsTable.PREFS_TABLE, key, defaultValue);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return null;
    }

    @Override
    public void setBooleanValue(String key, boolean value) {
        // Same shape in every setter: the main process stores through SharedPrefsUtils.save; other
        // processes record the key with StatisticHelper.set, then forward the value.
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putBoolean(key, value);
            SharedPrefsUtils.save(editor);
        } else {
            StatisticHelper.set(key);
            CrossProcessClient.getInstance().setValue(ProviderContract.SettingsTable.PREFS_TABLE, key, value);
        }
    }

    @Override
    public void setLongValue(String key, long value) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putLong(key, value);
            SharedPrefsUtils.save(editor);
        } else {
            StatisticHelper.set(key);
            CrossProcessClient.getInstance().setValue(ProviderContract.SettingsTable.PREFS_TABLE, key, value);
        }
    }

    @Override
    public void setIntValue(String key, int value) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putInt(key, value);
            SharedPrefsUtils.save(editor);
        } else {
            StatisticHelper.set(key);
            CrossProcessClient.getInstance().setValue(ProviderContract.SettingsTable.PREFS_TABLE, key, value);
        }
    }

    @Override
    public void setStringValue(String key, String value) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putString(key, value);
            SharedPrefsUtils.save(editor);
        } else {
            StatisticHelper.set(key);
            CrossProcessClient.getInstance().setValue(ProviderContract.SettingsTable.PREFS_TABLE, key, value);
        }
    }

    @Override
    public void setStringSet(String key, Set<String> value) {

    }

    /**
     * Same dispatch as the other setters; a value written here is read back by getFloatValue with
     * the matching float type.
     */
    @Override
    public void setFloatValue(String key, float value) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putFloat(key, value);
            SharedPrefsUtils.save(editor);
        } else {
            StatisticHelper.set(key);
            CrossProcessClient.getInstance().setValue(ProviderContract.SettingsTable.PREFS_TABLE, key, value);
        }
    }

    @Override
    public float getFloatValue(String key, float defaultValue) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            return getPrefs().getFloat(key, defaultValue);
        }
        StatisticHelper.get(key);
        return CrossProcessClient.getInstance().getValue(ProviderContract.SettingsTable.PREFS_TABLE, key, defaultValue);
    }

    @Override
    public void clear() {

    }

    /**
     * This method and removeKey forward to the provider without a StatisticHelper call, unlike the
     * typed getters and setters.
     */
    @Override
    public boolean hasKey(String key) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            return getPrefs().contains(key);
        }
        return CrossProcessClient.getInstance().hasValue(ProviderContract.SettingsTable.PREFS_TABLE, key);
    }

    @Override
    public void removeKey(String key) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.remove(key);
            SharedPrefsUtils.save(editor);
        } else {
            CrossProcessClient.getInstance().removeValue(ProviderContract.SettingsTable.PREFS_TABLE, key);
        }
    }
}
