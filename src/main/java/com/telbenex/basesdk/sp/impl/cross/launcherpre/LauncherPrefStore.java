/*
 * The launcher preferences file behind the IServiceConfig accessors. Each read or write checks on
 * every call whether it runs in the main launcher process. If so, it uses the private
 * getPreferences, which repeats the main-process check. Otherwise it records the key with
 * StatisticHelper and calls CrossProcessClient with the LauncherPrefs URI. The lazily built
 * singleton opens the file once, and LauncherPreferences and TelbeNexLauncherProvider both reach
 * it through getInstance.
 */
package com.telbenex.basesdk.sp.impl.cross.launcherpre;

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
 * Launcher preferences. The main launcher process reads and writes the file directly;
 * other processes go through the cross-process content provider.
 */
public class LauncherPrefStore implements IServiceConfig {

    private SharedPreferences preferences;
    /**
     * Holds the same string that LauncherPreferences.getPrefsName returns, so a change to one must
     * be made to the other.
     */
    private static String PREFS_NAME = "com.telbenex.launcher.prefs";

    /**
     * Needs ContextHolder to hold a context by the first getInstance call. The file opens in
     * private mode, so other processes reach it only through the provider route.
     */
    private LauncherPrefStore() {
        preferences = ContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Private here, so only this class's accessors touch the file, and each of them passes the
     * main-process check first.
     */
    private SharedPreferences getPreferences() {
        SPRuntimeCheck.checkMainLauncherProcess();
        return preferences;
    }

    private static LauncherPrefStore instance;

    /**
     * Double-checked creation: the unlocked test is the fast path after creation, and the locked
     * test keeps a race from building two stores.
     */
    public static LauncherPrefStore getInstance() {
        if (instance == null) {
            synchronized (LauncherPrefStore.class) {
                if (instance == null) {
                    instance = new LauncherPrefStore();
                }
            }
        }
        return instance;
    }

    @Override
    public long getLongValue(String key, long defaultValue) {
        // The route is chosen on each call rather than fixed at construction.
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            return getPreferences().getLong(key, defaultValue);
        }
        // Remote reads log the key before the provider call; direct reads log nothing.
        StatisticHelper.get(key);
        // The LauncherPrefs URI keeps these keys apart from the DependsConfig store, which uses
        // the same provider client.
        return CrossProcessClient.getInstance().getValue(ProviderContract.LauncherPrefs.URI, key, defaultValue);
    }

    @Override
    public boolean getBooleanValue(String key, boolean defaultValue) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            return getPreferences().getBoolean(key, defaultValue);
        }
        StatisticHelper.get(key);
        return CrossProcessClient.getInstance().getValue(ProviderContract.LauncherPrefs.URI, key, defaultValue);
    }

    @Override
    public int getIntValue(String key, int defaultValue) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            return getPreferences().getInt(key, defaultValue);
        }
        StatisticHelper.get(key);
        return CrossProcessClient.getInstance().getValue(ProviderContract.LauncherPrefs.URI, key, defaultValue);
    }

    @Override
    public String getStringValue(String key, String defaultValue) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            return getPreferences().getString(key, defaultValue);
        }
        StatisticHelper.get(key);
        return CrossProcessClient.getInstance().getValue(ProviderContract.LauncherPrefs.URI, key, defaultValue);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return null;
    }

    @Override
    public void setBooleanValue(String key, boolean value) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            // The edit holds a single key and is finished by SharedPrefsUtils.apply, so each
            // setter call stands alone.
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putBoolean(key, value);
            SharedPrefsUtils.apply(editor);
        } else {
            // Remote writes record the key with StatisticHelper.set and then go to the provider
            // under the LauncherPrefs URI.
            StatisticHelper.set(key);
            CrossProcessClient.getInstance().setValue(ProviderContract.LauncherPrefs.URI, key, value);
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
            CrossProcessClient.getInstance().setValue(ProviderContract.LauncherPrefs.URI, key, value);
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
            CrossProcessClient.getInstance().setValue(ProviderContract.LauncherPrefs.URI, key, value);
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
            CrossProcessClient.getInstance().setValue(ProviderContract.LauncherPrefs.URI, key, value);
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
            CrossProcessClient.getInstance().setValue(ProviderContract.LauncherPrefs.URI, key, value);
        }
    }

    @Override
    public float getFloatValue(String key, float defaultValue) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            return getPreferences().getFloat(key, defaultValue);
        }
        StatisticHelper.get(key);
        return CrossProcessClient.getInstance().getValue(ProviderContract.LauncherPrefs.URI, key, defaultValue);
    }

    @Override
    public void removeKey(String key) {
        // A direct removal goes through an editor just like a write.
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.remove(key);
            SharedPrefsUtils.apply(editor);
        } else {
            // The remote removal is sent to the provider with no StatisticHelper record.
            CrossProcessClient.getInstance().removeValue(ProviderContract.LauncherPrefs.URI, key);
        }
    }

    @Override
    public boolean hasKey(String key) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            // Reports presence regardless of the stored value's type.
            return getPreferences().contains(key);
        }
        return CrossProcessClient.getInstance().hasValue(ProviderContract.LauncherPrefs.URI, key);
    }

    @Override
    public void clear() {

    }
}
