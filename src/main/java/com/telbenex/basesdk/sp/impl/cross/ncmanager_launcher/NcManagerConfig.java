/*
 * Stores typed key/value settings in the SharedPreferences file "ncmanager_setting_pref" and reads
 * or writes that file directly only in the service process. Each int, long, boolean, float and
 * String getter or setter first calls SPRuntimeCheck.IsServiceProcess(). If true it uses
 * getPrefs(); otherwise it records the key with StatisticHelper and sends the call through
 * CrossProcessClient to ProviderContract.NcManagerSpec.uri. removeKey and hasKey take the same two
 * routes without recording the key. A single lazily created instance holds the prefs handle opened
 * in its constructor, and NcManagerPrefs and NCManagerSettingPrefProvider both reach it through
 * getInstance().
 */
package com.telbenex.basesdk.sp.impl.cross.ncmanager_launcher;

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
 * Settings stored in the service process; other processes go through the content provider.
 */
public class NcManagerConfig implements IServiceConfig {
    /**
     * Opened in the constructor whatever the process; reads go through getPrefs() so
     * CheckServiceProcess runs before any use.
     */
    private SharedPreferences prefs;
    /**
     * volatile makes the instance written inside the lock visible, fully constructed, to threads
     * taking the unlocked fast path in getInstance().
     */
    private static volatile NcManagerConfig instance;

    private NcManagerConfig() {
        // Fixed file name, unlike NcSettingConfig's package-based name, so the two configs keep
        // separate files.
        prefs = ContextHolder.getContext().getSharedPreferences("ncmanager_setting_pref",
                Context.MODE_PRIVATE);
    }

    public SharedPreferences getPrefs() {
        // Every call checks the process; the methods below reach here only after
        // IsServiceProcess() has returned true.
        SPRuntimeCheck.CheckServiceProcess();
        return prefs;
    }

    /**
     * Double-checked locking: the outer test avoids the lock once the instance is built, and the
     * inner test keeps two threads that both saw null from each constructing one.
     */
    public static NcManagerConfig getInstance() {
        if (instance == null) {
            synchronized (NcManagerConfig.class) {
                if (instance == null) {
                    instance = new NcManagerConfig();
                }
            }
        }
        return instance;
    }

    @Override
    public long getLongValue(String key, long defaultVaule) {
        if(SPRuntimeCheck.IsServiceProcess()){
            return getPrefs().getLong(key, defaultVaule);
        }else{
            // In other processes the read is counted by key through StatisticHelper.get before
            // CrossProcessClient is asked, with defaultVaule passed through.
            StatisticHelper.get(key);
            return CrossProcessClient.getInstance().getValue(ProviderContract.NcManagerSpec.uri, key, defaultVaule);
        }
    }

    @Override
    public boolean getBooleanValue(String key, boolean defaultVaule) {
        if(SPRuntimeCheck.IsServiceProcess()){
            return getPrefs().getBoolean(key, defaultVaule);
        }else{
            StatisticHelper.get(key);
            return CrossProcessClient.getInstance().getValue(ProviderContract.NcManagerSpec.uri, key,defaultVaule);
        }
    }

    @Override
    public int getIntValue(String key, int defaultVaule) {
        if(SPRuntimeCheck.IsServiceProcess()){
            // Typed SharedPreferences getters throw ClassCastException if the stored value has
            // another type, for example a boolean stored under a key read here as an int.
            return getPrefs().getInt(key, defaultVaule);
        }else{
            StatisticHelper.get(key);
            return CrossProcessClient.getInstance().getValue(ProviderContract.NcManagerSpec.uri, key,defaultVaule);
        }
    }

    @Override
    public String getStringValue(String key, String defaultVaule) {
        if(SPRuntimeCheck.IsServiceProcess()){
            return getPrefs().getString(key, defaultVaule);
        }else{
            StatisticHelper.get(key);
            return CrossProcessClient.getInstance().getValue(ProviderContract.NcManagerSpec.uri, key,defaultVaule);
        }
    }

    @Override
    public void setBooleanValue(String key, boolean value) {
        // Writes in the service process go through an editor saved by SharedPrefsUtils; other
        // processes record the key and forward the value to the provider, so the file has one
        // writing process.
        if(SPRuntimeCheck.IsServiceProcess()){
            Editor editor = getPrefs().edit();
            editor.putBoolean(key, value);
            SharedPrefsUtils.save(editor);
        }else{
            StatisticHelper.set(key);
            CrossProcessClient.getInstance().setValue(ProviderContract.NcManagerSpec.uri, key, value);
        }
    }

    /**
     * The long, int, String and float setters follow the same two routes as setBooleanValue,
     * changing only the editor put call.
     */
    @Override
    public void setLongValue(String key, long value) {
        if(SPRuntimeCheck.IsServiceProcess()){
            Editor editor = getPrefs().edit();
            editor.putLong(key, value);
            SharedPrefsUtils.save(editor);
        }else{
            StatisticHelper.set(key);
            CrossProcessClient.getInstance().setValue(ProviderContract.NcManagerSpec.uri, key, value);
        }
    }

    @Override
    public void setIntValue(String key, int value) {
        if(SPRuntimeCheck.IsServiceProcess()){
            Editor editor = getPrefs().edit();
            editor.putInt(key, value);
            SharedPrefsUtils.save(editor);
        }else{
            StatisticHelper.set(key);
            CrossProcessClient.getInstance().setValue(ProviderContract.NcManagerSpec.uri, key, value);
        }
    }

    @Override
    public void setStringValue(String key, String value) {
        if(SPRuntimeCheck.IsServiceProcess()){
            Editor editor = getPrefs().edit();
            editor.putString(key, value);
            SharedPrefsUtils.save(editor);
        }else{
            StatisticHelper.set(key);
            CrossProcessClient.getInstance().setValue(ProviderContract.NcManagerSpec.uri, key, value);
        }
    }

    @Override
    public void setFloatValue(String key, float value) {
        if(SPRuntimeCheck.IsServiceProcess()){
            Editor editor = getPrefs().edit();
            editor.putFloat(key, value);
            SharedPrefsUtils.save(editor);
        }else{
            StatisticHelper.set(key);
            CrossProcessClient.getInstance().setValue(ProviderContract.NcManagerSpec.uri, key, value);
        }
    }

    @Override
    public float getFloatValue(String key, float defaultVaule) {
        if(SPRuntimeCheck.IsServiceProcess()){
            return getPrefs().getFloat(key, defaultVaule);
        }else{
            StatisticHelper.get(key);
            return CrossProcessClient.getInstance().getValue(ProviderContract.NcManagerSpec.uri, key,defaultVaule);
        }
    }

    /**
     * Neither branch of removeKey or hasKey records the key with StatisticHelper.
     */
    @Override
    public void removeKey(String key) {
        if(SPRuntimeCheck.IsServiceProcess()){
            Editor editor = getPrefs().edit();
            editor.remove(key);
            SharedPrefsUtils.save(editor);
        }else{
            CrossProcessClient.getInstance().removeValue(ProviderContract.NcManagerSpec.uri, key);
        }
    }

    @Override
    public boolean hasKey(String key) {
        if(SPRuntimeCheck.IsServiceProcess()){
            // contains reports a key stored with any type, so true does not mean a matching typed
            // getter will succeed.
            return getPrefs().contains(key);
        }else{
            return CrossProcessClient.getInstance().hasValue(ProviderContract.NcManagerSpec.uri, key);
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
