/*
 * Gives every process one IServiceConfig view of the "cm_launcher_pref" file. Each typed getter
 * and setter decides on every call with SPRuntimeCheck.isMainLauncherProcess. The main branch
 * reaches the file through getPrefs. The other branch passes the key to StatisticHelper and then
 * calls CrossProcessClient with PrefType.CM_LAUNCHER_PREF. Main-branch writes build an Editor and
 * hand it to SharedPrefsUtils.save. The constructor opens the file through
 * ContextHolder.getContext, so ContextHolder.init must have supplied a context before the first
 * getInstance call in any process.
 */
package com.telbenex.basesdk.sp.impl.cross.commonpre;

import android.content.Context;
import android.content.SharedPreferences;

import com.alterel.check.SPRuntimeCheck;
import com.alterel.configmanager.IServiceConfig;
import com.alterel.configmanager.statistic.StatisticHelper;
import com.cmcm.launcher.utils.SharedPrefsUtils;
import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.basesdk.sp.context.ContextHolder;
import com.telbenex.basesdk.sp.impl.cross.contentprovider.CrossProcessClient;
import com.telbenex.basesdk.sp.impl.cross.contentprovider.contract.ProviderContract;

import java.util.Set;

/**
 * The main launcher process uses the SharedPreferences file directly;
 * any other process goes through the content provider client.
 */
public class CrossProcessPrefs implements IServiceConfig {
    private static final String logTag = "a";

    /**
     * The constructor opens this in every process, but code reaches it only through getPrefs, and
     * only the main-process branches call getPrefs.
     */
    private SharedPreferences prefs;
    private static volatile CrossProcessPrefs instance;
    private static String prefName = "cm_launcher_pref";

    private CrossProcessPrefs() {
        prefs = ContextHolder.getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * Runs SPRuntimeCheck.checkMainLauncherProcess on each access; every caller has already taken
     * the main-process branch, so this repeats that decision before the file is touched.
     */
    private SharedPreferences getPrefs() {
        SPRuntimeCheck.checkMainLauncherProcess();
        return prefs;
    }

    /**
     * Double-checked locking: the unlocked test skips the lock once the instance exists, and the
     * volatile field makes a thread that sees a non-null instance also see its assigned prefs.
     */
    public static CrossProcessPrefs getInstance() {
        if (instance == null) {
            synchronized (CrossProcessPrefs.class) {
                if (instance == null) {
                    instance = new CrossProcessPrefs();
                }
            }
        }

        return instance;
    }

    @Override
    public long getLongValue(String name, long defaultValue) {
        // The process test runs on each call; in the main process the value comes straight from
        // the file, or defaultValue when the key is absent.
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            return getPrefs().getLong(name, defaultValue);
        }

        // Only the cross-process path reports the key to StatisticHelper, and it does so before
        // the request.
        StatisticHelper.get(name);
        // The static type of defaultValue selects the CrossProcessClient.getValue overload, so a
        // long default yields a long result; the same pattern repeats in each getter.
        return CrossProcessClient.getInstance().getValue(ProviderContract.PrefType.CM_LAUNCHER_PREF, name, defaultValue);
    }

    @Override
    public boolean getBooleanValue(String name, boolean defaultValue) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            return getPrefs().getBoolean(name, defaultValue);
        }

        StatisticHelper.get(name);
        return CrossProcessClient.getInstance().getValue(ProviderContract.PrefType.CM_LAUNCHER_PREF, name, defaultValue);
    }

    @Override
    public int getIntValue(String name, int defaultValue) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            return getPrefs().getInt(name, defaultValue);
        }

        StatisticHelper.get(name);
        return CrossProcessClient.getInstance().getValue(ProviderContract.PrefType.CM_LAUNCHER_PREF, name, defaultValue);
    }

    @Override
    public String getStringValue(String name, String defaultValue) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            return getPrefs().getString(name, defaultValue);
        }

        StatisticHelper.get(name);
        return CrossProcessClient.getInstance().getValue(ProviderContract.PrefType.CM_LAUNCHER_PREF, name, defaultValue);
    }

    @Override
    public void setBooleanValue(String name, boolean value) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            // Both branches pass the key and the raw value to Logger2.debug.
            Logger2.debug(logTag, "MainProcess: " + name + " - " + value);
            // Main-process writes are saved through SharedPrefsUtils.save, not by calling apply()
            // directly as BaseLocalPrefs does.
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putBoolean(name, value);
            SharedPrefsUtils.save(editor);
        }
        else {
            Logger2.debug(logTag, "SubProcess: " + name + " - " + value);
            // StatisticHelper.set receives only the key, not the value, before the remote write.
            StatisticHelper.set(name);
            CrossProcessClient.getInstance().setValue(ProviderContract.PrefType.CM_LAUNCHER_PREF, name, value);
        }
    }

    @Override
    public void setLongValue(String name, long value) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            Logger2.debug(logTag, "MainProcess: " + name + " - " + value);
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putLong(name, value);
            SharedPrefsUtils.save(editor);
        }
        else {
            Logger2.debug(logTag, "SubProcess: " + name + " - " + value);
            StatisticHelper.set(name);
            CrossProcessClient.getInstance().setValue(ProviderContract.PrefType.CM_LAUNCHER_PREF, name, value);
        }
    }

    @Override
    public void setIntValue(String name, int value) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            Logger2.debug(logTag, "MainProcess: " + name + " - " + value);
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putInt(name, value);
            SharedPrefsUtils.save(editor);
        }
        else {
            Logger2.debug(logTag, "SubProcess: " + name + " - " + value);
            StatisticHelper.set(name);
            CrossProcessClient.getInstance().setValue(ProviderContract.PrefType.CM_LAUNCHER_PREF, name, value);
        }
    }

    @Override
    public void setStringValue(String name, String value) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            Logger2.debug(logTag, "MainProcess: " + name + " - " + value);
            SharedPreferences.Editor editor = getPrefs().edit();
            // Per the SharedPreferences.Editor contract, putting a null string removes the key
            // instead of storing null.
            editor.putString(name, value);
            SharedPrefsUtils.save(editor);
        }
        else {
            Logger2.debug(logTag, "SubProcess: " + name + " - " + value);
            StatisticHelper.set(name);
            CrossProcessClient.getInstance().setValue(ProviderContract.PrefType.CM_LAUNCHER_PREF, name, value);
        }
    }

    @Override
    public void clear() {

    }

    @Override
    public void setFloatValue(String key, float value) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            Logger2.debug(logTag, "MainProcess: " + key + " - " + value);
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putFloat(key, value);
            SharedPrefsUtils.save(editor);
        }
        else {
            Logger2.debug(logTag, "SubProcess: " + key + " - " + value);
            StatisticHelper.set(key);
            CrossProcessClient.getInstance().setValue(ProviderContract.PrefType.CM_LAUNCHER_PREF, key, value);
        }
    }

    @Override
    public float getFloatValue(String key, float defaultValue) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            // getFloat throws ClassCastException if the key was stored with another type, such as
            // an int written by setIntValue.
            return getPrefs().getFloat(key, defaultValue);
        }

        StatisticHelper.get(key);
        return CrossProcessClient.getInstance().getValue(ProviderContract.PrefType.CM_LAUNCHER_PREF, key, defaultValue);
    }

    @Override
    public void setStringSet(String key, Set<String> values) {

    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defaultValues) {
        return null;
    }

    @Override
    public void removeKey(String key) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            // Unlike the setters, removal neither logs nor notifies StatisticHelper on either
            // path; the main path still saves through SharedPrefsUtils.
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.remove(key);
            SharedPrefsUtils.save(editor);
        }
        else {
            CrossProcessClient.getInstance().removeValue(ProviderContract.PrefType.CM_LAUNCHER_PREF, key);
        }
    }

    @Override
    public boolean hasKey(String key) {
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            return getPrefs().contains(key);
        }
        else {
            // Outside the main process the answer comes from the provider through
            // CrossProcessClient, not from this process's copy of the file.
            return CrossProcessClient.getInstance().hasValue(ProviderContract.PrefType.CM_LAUNCHER_PREF, key);
        }
    }
}
