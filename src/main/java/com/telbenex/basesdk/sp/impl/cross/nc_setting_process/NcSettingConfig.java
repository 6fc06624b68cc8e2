/*
 * Keeps typed key/value settings in the SharedPreferences file named after the package plus
 * "_preferences". It touches that file directly only in the main launcher process. The int, long,
 * boolean, float and String getters and setters each ask SPRuntimeCheck.isMainLauncherProcess()
 * first. In that process they go through getPrefs(); elsewhere they pass the key to
 * StatisticHelper and forward the call to CrossProcessClient with
 * ProviderContract.NcSettingSpec.uri. removeKey and hasKey make the same split without the
 * StatisticHelper call. One lazily built instance is shared by all callers, and its prefs handle
 * is opened once in the constructor.
 */
package com.telbenex.basesdk.sp.impl.cross.nc_setting_process;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.alterel.check.SPRuntimeCheck;
import com.alterel.configmanager.IServiceConfig;
import com.alterel.configmanager.statistic.StatisticHelper;
import com.cmcm.launcher.utils.SharedPrefsUtils;
import com.telbenex.basesdk.sp.context.ContextHolder;
import com.telbenex.basesdk.sp.impl.cross.contentprovider.CrossProcessClient;
import com.telbenex.basesdk.sp.impl.cross.contentprovider.contract.ProviderContract;

import java.util.Set;

/**
 * Settings stored in the main launcher process; other processes go through the content provider.
 */
public class NcSettingConfig implements IServiceConfig {
    /**
     * Opened once by the constructor in every process, but read only through getPrefs(), which
     * checks the process first.
     */
    private SharedPreferences prefs;
    /**
     * volatile lets the double-checked lock in getInstance() publish a fully built instance to
     * threads that skip the lock.
     */
    private static volatile NcSettingConfig instance;

    private NcSettingConfig() {
        // Same name that NcSettingPrefs builds, so both classes share one file; a package named
        // a.b gives the file a.b_preferences.
        String prefsName = ContextHolder.getContext().getPackageName() + "_preferences";
        prefs = ContextHolder.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPrefs() {
        // The check runs on every call; the getters and setters below only call getPrefs() after
        // isMainLauncherProcess() returned true.
        SPRuntimeCheck.checkMainLauncherProcess();
        return prefs;
    }

    /**
     * The unlocked null test keeps later calls lock-free; the second test inside the lock stops
     * two threads that both saw null from building two instances.
     */
    public static NcSettingConfig getInstance() {
        if (instance == null) {
            synchronized (NcSettingConfig.class) {
                if (instance == null) {
                    instance = new NcSettingConfig();
                }
            }
        }
        return instance;
    }

    @Override
    public long getLongValue(String key, long defaultVaule) {
        if(SPRuntimeCheck.isMainLauncherProcess()){
            return getPrefs().getLong(key, defaultVaule);
        }else{
            // Outside the main launcher process each read first passes its key to
            // StatisticHelper.get, then asks the provider, handing defaultVaule along to
            // CrossProcessClient.
            StatisticHelper.get(key);
            return CrossProcessClient.getInstance().getValue(ProviderContract.NcSettingSpec.uri, key, defaultVaule);
        }
    }

    @Override
    public boolean getBooleanValue(String key, boolean defaultVaule) {
        if(SPRuntimeCheck.isMainLauncherProcess()){
            return getPrefs().getBoolean(key, defaultVaule);
        }else{
            StatisticHelper.get(key);
            return CrossProcessClient.getInstance().getValue(ProviderContract.NcSettingSpec.uri, key,defaultVaule);
        }
    }

    @Override
    public int getIntValue(String key, int defaultVaule) {
        if(SPRuntimeCheck.isMainLauncherProcess()){
            // Local reads use the typed SharedPreferences getters, which throw ClassCastException
            // when the key holds another type, such as a String read here as an int.
            return getPrefs().getInt(key, defaultVaule);
        }else{
            StatisticHelper.get(key);
            return CrossProcessClient.getInstance().getValue(ProviderContract.NcSettingSpec.uri, key,defaultVaule);
        }
    }

    @Override
    public String getStringValue(String key, String defaultVaule) {
        if(SPRuntimeCheck.isMainLauncherProcess()){
            return getPrefs().getString(key, defaultVaule);
        }else{
            StatisticHelper.get(key);
            return CrossProcessClient.getInstance().getValue(ProviderContract.NcSettingSpec.uri, key,defaultVaule);
        }
    }

    @Override
    public void setBooleanValue(String key, boolean value) {
        // Writes in the main launcher process go through an editor saved by SharedPrefsUtils;
        // other processes record the key and forward the value to the provider, so the file has
        // one writing process.
        if(SPRuntimeCheck.isMainLauncherProcess()){
            Editor editor = getPrefs().edit();
            editor.putBoolean(key, value);
            SharedPrefsUtils.save(editor);
        }else{
            StatisticHelper.set(key);
            CrossProcessClient.getInstance().setValue(ProviderContract.NcSettingSpec.uri, key, value);
        }
    }

    /**
     * setLongValue, setIntValue, setStringValue and setFloatValue repeat the split explained on
     * setBooleanValue, differing only in the editor put call.
     */
    @Override
    public void setLongValue(String key, long value) {
        if(SPRuntimeCheck.isMainLauncherProcess()){
            Editor editor = getPrefs().edit();
            editor.putLong(key, value);
            SharedPrefsUtils.save(editor);
        }else{
            StatisticHelper.set(key);
            CrossProcessClient.getInstance().setValue(ProviderContract.NcSettingSpec.uri, key, value);
        }
    }

    @Override
    public void setIntValue(String key, int value) {
        if(SPRuntimeCheck.isMainLauncherProcess()){
            Editor editor = getPrefs().edit();
            editor.putInt(key, value);
            SharedPrefsUtils.save(editor);
        }else{
            StatisticHelper.set(key);
            CrossProcessClient.getInstance().setValue(ProviderContract.NcSettingSpec.uri, key, value);
        }
    }

    @Override
    public void setStringValue(String key, String value) {
        if(SPRuntimeCheck.isMainLauncherProcess()){
            Editor editor = getPrefs().edit();
            editor.putString(key, value);
            SharedPrefsUtils.save(editor);
        }else{
            StatisticHelper.set(key);
            CrossProcessClient.getInstance().setValue(ProviderContract.NcSettingSpec.uri, key, value);
        }
    }

    @Override
    public void setFloatValue(String key, float value) {
        if(SPRuntimeCheck.isMainLauncherProcess()){
            Editor editor = getPrefs().edit();
            editor.putFloat(key, value);
            SharedPrefsUtils.save(editor);
        }else{
            StatisticHelper.set(key);
            CrossProcessClient.getInstance().setValue(ProviderContract.NcSettingSpec.uri, key, value);
        }
    }

    @Override
    public float getFloatValue(String key, float defaultVaule) {
        if(SPRuntimeCheck.isMainLauncherProcess()){
            return getPrefs().getFloat(key, defaultVaule);
        }else{
            StatisticHelper.get(key);
            return CrossProcessClient.getInstance().getValue(ProviderContract.NcSettingSpec.uri, key,defaultVaule);
        }
    }

    /**
     * Removal and lookup skip StatisticHelper in both branches, unlike the typed getters and
     * setters.
     */
    @Override
    public void removeKey(String key) {
        if(SPRuntimeCheck.isMainLauncherProcess()){
            Editor editor = getPrefs().edit();
            editor.remove(key);
            SharedPrefsUtils.save(editor);
        }else{
            CrossProcessClient.getInstance().removeValue(ProviderContract.NcSettingSpec.uri, key);
        }
    }

    @Override
    public boolean hasKey(String key) {
        if(SPRuntimeCheck.isMainLauncherProcess()){
            // SharedPreferences.contains is true for a key of any stored type, so a true result
            // does not promise that a given typed getter will succeed.
            return getPrefs().contains(key);
        }else{
            return CrossProcessClient.getInstance().hasValue(ProviderContract.NcSettingSpec.uri, key);
        }
    }

    @Override
    public void clear() {

    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return null;
    }

    @Override
    public void setStringSet(String key, Set<String> value) {

    }
}
