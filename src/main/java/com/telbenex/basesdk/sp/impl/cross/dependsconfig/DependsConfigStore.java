/*
 * A key-value store over one SharedPreferences file, exposed through the IServiceConfig accessors.
 * Every typed getter and setter picks its route on each call. In the main launcher process it goes
 * through getPreferences, which re-runs the main-process check before handing back the file. In
 * any other process it records the key with StatisticHelper and then calls CrossProcessClient with
 * the DependsConfig URI. The single instance is created lazily and opens the file once, so all
 * callers in a process share one SharedPreferences object.
 */
package com.telbenex.basesdk.sp.impl.cross.dependsconfig;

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
 * Default preferences of the package. The main launcher process reads and writes the file
 * directly; other processes go through the cross-process content provider.
 */
public class DependsConfigStore implements IServiceConfig {

    /**
     * Opened once in the constructor and kept for the life of the singleton. The accessors reach
     * it only through getPreferences, so the main-process check runs on each direct access.
     */
    private SharedPreferences preferences;

    /**
     * The file is named after the package plus "_preferences", so a package com.example.app gives
     * com.example.app_preferences. That is the name Android uses for the default shared
     * preferences. ContextHolder must already hold a context when getInstance first runs, or this
     * line dereferences null.
     */
    private DependsConfigStore() {
        preferences = ContextHolder.getContext().getSharedPreferences(ContextHolder.getContext().getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Public, so main-process code outside this class can edit the same file directly. The check
     * runs on every call rather than once at construction.
     */
    public SharedPreferences getPreferences() {
        SPRuntimeCheck.checkMainLauncherProcess();
        return preferences;
    }

    /**
     * Set once by getInstance and never cleared.
     */
    private static DependsConfigStore instance;

    /**
     * The outer null test skips locking once the instance exists. The inner test, made under the
     * class lock, stops two threads that both saw null from each building a store.
     */
    public static DependsConfigStore getInstance() {
        if (instance == null) {
            synchronized (DependsConfigStore.class) {
                if (instance == null) {
                    instance = new DependsConfigStore();
                }
            }
        }
        return instance;
    }

    @Override
    public long getLongValue(String key, long defaultValue) {
        // The route is chosen per call, so one instance serves both the main process, which reads
        // the file, and other processes, which go through the provider.
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            return getPreferences().getLong(key, defaultValue);
        }
        // Only remote reads record the key. The direct branch above returns without touching
        // StatisticHelper.
        StatisticHelper.get(key);
        // Key and default are passed to the provider unchanged, and the provider's answer is
        // returned as is.
        return CrossProcessClient.getInstance().getValue(ProviderContract.DependsConfig.URI, key, defaultValue);
    }

    @Override
    public boolean getBooleanValue(String key, boolean defaultValue) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            return getPreferences().getBoolean(key, defaultValue);
        }
        StatisticHelper.get(key);
        return CrossProcessClient.getInstance().getValue(ProviderContract.DependsConfig.URI, key, defaultValue);
    }

    @Override
    public int getIntValue(String key, int defaultValue) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            return getPreferences().getInt(key, defaultValue);
        }
        StatisticHelper.get(key);
        return CrossProcessClient.getInstance().getValue(ProviderContract.DependsConfig.URI, key, defaultValue);
    }

    @Override
    public String getStringValue(String key, String defaultValue) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            return getPreferences().getString(key, defaultValue);
        }
        StatisticHelper.get(key);
        return CrossProcessClient.getInstance().getValue(ProviderContract.DependsConfig.URI, key, defaultValue);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return null;
    }

    @Override
    public void setBooleanValue(String key, boolean value) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            // Each setter opens its own editor for a single key and finishes it with
            // SharedPrefsUtils.apply, so two setter calls make two separate edits.
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putBoolean(key, value);
            SharedPrefsUtils.apply(editor);
        } else {
            // Remote writes record the key with StatisticHelper.set before the provider call, the
            // counterpart of the get record on remote reads.
            StatisticHelper.set(key);
            CrossProcessClient.getInstance().setValue(ProviderContract.DependsConfig.URI, key, value);
        }
    }

    @Override
    public void setLongValue(String key, long value) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putLong(key, value);
            SharedPrefsUtils.apply(editor);
        } else {
            StatisticHelper.set(key);
            CrossProcessClient.getInstance().setValue(ProviderContract.DependsConfig.URI, key, value);
        }
    }

    @Override
    public void setIntValue(String key, int value) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putInt(key, value);
            SharedPrefsUtils.apply(editor);
        } else {
            StatisticHelper.set(key);
            CrossProcessClient.getInstance().setValue(ProviderContract.DependsConfig.URI, key, value);
        }
    }

    @Override
    public void setStringValue(String key, String value) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putString(key, value);
            SharedPrefsUtils.apply(editor);
        } else {
            StatisticHelper.set(key);
            CrossProcessClient.getInstance().setValue(ProviderContract.DependsConfig.URI, key, value);
        }
    }

    @Override
    public void setStringSet(String key, Set<String> value) {

    }

    @Override
    public void setFloatValue(String key, float value) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putFloat(key, value);
            SharedPrefsUtils.apply(editor);
        } else {
            StatisticHelper.set(key);
            CrossProcessClient.getInstance().setValue(ProviderContract.DependsConfig.URI, key, value);
        }
    }

    @Override
    public float getFloatValue(String key, float defaultValue) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            return getPreferences().getFloat(key, defaultValue);
        }
        StatisticHelper.get(key);
        return CrossProcessClient.getInstance().getValue(ProviderContract.DependsConfig.URI, key, defaultValue);
    }

    @Override
    public void removeKey(String key) {
        // Removal and the hasKey lookup below go to the provider without a StatisticHelper record,
        // unlike the typed getters and setters.
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.remove(key);
            SharedPrefsUtils.apply(editor);
        } else {
            CrossProcessClient.getInstance().removeValue(ProviderContract.DependsConfig.URI, key);
        }
    }

    @Override
    public boolean hasKey(String key) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            // contains reports only whether the key is present; the type of the stored value is
            // not checked.
            return getPreferences().contains(key);
        }
        return CrossProcessClient.getInstance().hasValue(ProviderContract.DependsConfig.URI, key);
    }

    @Override
    public void clear() {

    }
}
