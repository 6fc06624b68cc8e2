/*
 * Keeps key-value settings in the private SharedPreferences file "setting_for_inter_process",
 * deciding on every call whether to use that file directly or go through CrossProcessClient. Each
 * accessor asks SPRuntimeCheck.isMainLauncherProcess(). When it is true, the accessor reads or
 * writes through getPreferences(). Otherwise it records the key with StatisticHelper and forwards
 * the call to the client with the SettingForInterProcess URI. There is one lazily created
 * instance, and SettingForInterProcessConfigProvider returns that same instance as its service
 * config.
 */
package com.telbenex.basesdk.sp.impl.cross.settingslocker;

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

/**
 * Settings shared between processes: the main launcher process reads and writes
 * the preferences directly, other processes go through the content provider.
 */
public class InterProcessSettings implements IServiceConfig {

    /**
     * Opened once in the constructor and read only through getPreferences(), so every direct
     * access passes the process check first.
     */
    private SharedPreferences preferences;

    private InterProcessSettings() {
        // ContextHolder must already hold a context when getInstance() is first called, because
        // calling getSharedPreferences on a null context throws NullPointerException.
        preferences = ContextHolder.getContext().getSharedPreferences("setting_for_inter_process", Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        // Runs before the preferences are handed out, including on the direct branches of every
        // getter and setter below.
        SPRuntimeCheck.checkMainLauncherProcess();
        return preferences;
    }

    private static InterProcessSettings instance;

    public static InterProcessSettings getInstance() {
        // The first null check skips the lock once the instance exists. The second check, made
        // under the lock, stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (InterProcessSettings.class) {
                if (instance == null) {
                    instance = new InterProcessSettings();
                }
            }
        }
        return instance;
    }

    @Override
    public long getLongValue(String key, long defaultValue) {
        // On the direct branch SharedPreferences returns defaultValue for an absent key. For
        // example, getLongValue("k", 7L) gives 7 when "k" was never written, while a "k" stored as
        // a String makes getLong throw ClassCastException.
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            return getPreferences().getLong(key, defaultValue);
        }
        // Only the cross-process branch records the read, and it does so before the client call.
        StatisticHelper.get(key);
        // The caller's defaultValue goes to the client unchanged, so the direct and cross-process
        // paths get the same fallback argument.
        return CrossProcessClient.getInstance()
                .getValue(ProviderContract.SettingForInterProcess.URI, key, defaultValue);
    }

    @Override
    public boolean getBooleanValue(String key, boolean defaultValue) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            return getPreferences().getBoolean(key, defaultValue);
        }
        StatisticHelper.get(key);
        return CrossProcessClient.getInstance()
                .getValue(ProviderContract.SettingForInterProcess.URI, key, defaultValue);

    }

    @Override
    public int getIntValue(String key, int defaultValue) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            return getPreferences().getInt(key, defaultValue);
        }
        StatisticHelper.get(key);
        return CrossProcessClient.getInstance()
                .getValue(ProviderContract.SettingForInterProcess.URI, key, defaultValue);
    }

    @Override
    public String getStringValue(String key, String defaultValue) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            return getPreferences().getString(key, defaultValue);
        }
        StatisticHelper.get(key);
        return CrossProcessClient.getInstance()
                .getValue(ProviderContract.SettingForInterProcess.URI, key, defaultValue);
    }

    @Override
    public void setBooleanValue(String key, boolean value) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            // Each setter makes a fresh editor for a single key and saves it, so writing several
            // keys means several separate saves.
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putBoolean(key, value);
            SharedPrefsUtils.save(editor);
        } else {
            // Writes from other processes are recorded with StatisticHelper.set, matching the get
            // recording on the read side.
            StatisticHelper.set(key);
            CrossProcessClient.getInstance()
                    .setValue(ProviderContract.SettingForInterProcess.URI, key, value);
        }
    }

    @Override
    public void setLongValue(String key, long value) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putLong(key, value);
            SharedPrefsUtils.save(editor);
        } else {
            StatisticHelper.set(key);
            CrossProcessClient.getInstance()
                    .setValue(ProviderContract.SettingForInterProcess.URI, key, value);
        }
    }

    @Override
    public void setIntValue(String key, int value) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putInt(key, value);
            SharedPrefsUtils.save(editor);
        } else {
            StatisticHelper.set(key);
            CrossProcessClient.getInstance()
                    .setValue(ProviderContract.SettingForInterProcess.URI, key, value);
        }
    }

    @Override
    public void setStringValue(String key, String value) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putString(key, value);
            SharedPrefsUtils.save(editor);
        } else {
            StatisticHelper.set(key);
            CrossProcessClient.getInstance()
                    .setValue(ProviderContract.SettingForInterProcess.URI, key, value);
        }
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return null;
    }

    @Override
    public void setStringSet(String key, Set<String> values) {
    }

    @Override
    public void setFloatValue(String key, float value) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putFloat(key, value);
            SharedPrefsUtils.save(editor);
        } else {
            StatisticHelper.set(key);
            CrossProcessClient.getInstance()
                    .setValue(ProviderContract.SettingForInterProcess.URI, key, value);
        }
    }

    @Override
    public float getFloatValue(String key, float defaultValue) {
        // Follows the same branch-per-call pattern as the other getters, with getFloat on the
        // direct path.
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            return getPreferences().getFloat(key, defaultValue);
        }

        StatisticHelper.get(key);
        return CrossProcessClient.getInstance()
                .getValue(ProviderContract.SettingForInterProcess.URI, key, defaultValue);
    }

    @Override
    public void removeKey(String key) {
        // Unlike the setters, the cross-process removal records no statistic.
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.remove(key);
            SharedPrefsUtils.save(editor);
        } else {
            CrossProcessClient.getInstance().removeValue(ProviderContract.SettingForInterProcess.URI, key);
        }

    }

    @Override
    public void clear() {
    }

    @Override
    public boolean hasKey(String key) {
        // contains() only reports whether the key exists, whatever its type. The cross-process
        // branch asks the client with the same URI and records no statistic.
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            return getPreferences().contains(key);
        }
        return CrossProcessClient.getInstance().hasValue(ProviderContract.SettingForInterProcess.URI, key);
    }
}
