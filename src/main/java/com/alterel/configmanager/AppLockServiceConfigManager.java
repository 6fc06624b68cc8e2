/*
 * Routes app-lock settings by process. When SPRuntimeCheck.IsServiceProcess() is true, reads and
 * writes go to a local SharedPreferences file. Otherwise they are forwarded to
 * AppLockConfigProvider's static methods, and typed gets and sets are also reported to
 * StatisticHelper. One instance is created lazily by the InnerConfigManager holder. If a typed
 * local read throws, SharedPreferenceMigrationHelper reads the key as a String and parses it, so
 * values stored as text still load.
 */
package com.alterel.configmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alterel.check.SPRuntimeCheck;
import com.alterel.configmanager.statistic.StatisticHelper;
import com.alterel.provider.AppLockConfigProvider;
import com.cmcm.launcher.utils.EditorCompat;
import com.telbenex.basesdk.sp.context.ContextHolder;

import java.util.Set;

public class AppLockServiceConfigManager implements IServiceConfig{

	private static final String PREF_NAME= "applock_sharedpreferences";
	
	private SharedPreferences mSharedPreferences;
	
	private static Context context;
	
	private AppLockServiceConfigManager(){
		// The file is opened with ContextHolder's context, not the Context passed to getInstanse,
		// on the first getInstanse call.
		mSharedPreferences = ContextHolder.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
	
	@Override
	public void clear() {

	}

	@Override
	public float getFloatValue(String key, float defValue) {
		return 0;
	}

	@Override
	public Set<String> getStringSet(String key, Set<String> defValues) {
		return null;
	}

	/**
	 * Both branches return the same singleton; a non-null argument only replaces the static
	 * context with its application context.
	 */
	public static AppLockServiceConfigManager getInstanse(Context c){
		if(null != c){
			context = c.getApplicationContext();
			return InnerConfigManager.instanse;
		}else{
			return InnerConfigManager.instanse;
		}
	}
	
	@Override
	public long getLongValue(String key, final long defValue) {
		if(SPRuntimeCheck.IsServiceProcess()){
			SharedPreferences sharedPreference = getSharedPreference();
			long value;
            // If the key holds another type, such as the String "42", getLong throws and the
            // helper parses it, returning 42L.
            try {
                value = sharedPreference.getLong(key, defValue);
            }catch (Exception e){
                value = SharedPreferenceMigrationHelper.getLong(sharedPreference, key ,defValue);
            }
            return value;
		}else{
			// In other processes, typed reads report the key to StatisticHelper before reading
			// through the provider.
			StatisticHelper.get(key);
			return AppLockConfigProvider.getLongValue(key, defValue);
		}
	}

	@Override
	public boolean getBooleanValue(String key, final boolean defValue) {
		if(SPRuntimeCheck.IsServiceProcess()){
			SharedPreferences sharedPreference = getSharedPreference();
			boolean value;
            try {
                value = sharedPreference.getBoolean(key, defValue);
            } catch (Exception e) {
                // The stored String "true" gives true, "yes" gives false, and an empty or absent
                // value gives defValue.
                value = SharedPreferenceMigrationHelper.getBoolean(sharedPreference, key, defValue);
            }
            return value;
		}else{
			StatisticHelper.get(key);
			return AppLockConfigProvider.getBooleanValue(key, defValue);
		}
	}

	@Override
	public int getIntValue(String key, final int defValue) {
		if(SPRuntimeCheck.IsServiceProcess()){
			SharedPreferences sharedPreference = getSharedPreference();
			int value;
            try {
                value = sharedPreference.getInt(key, defValue);
            } catch (Exception e) {
                value = SharedPreferenceMigrationHelper.getInt(sharedPreference, key, defValue);
            }

            return value;

		}else{
			StatisticHelper.get(key);
			return AppLockConfigProvider.getIntValue(key, defValue);
		}
	}

	@Override
	public String getStringValue(String key, final String defValue) {
		if(SPRuntimeCheck.IsServiceProcess()){
			SharedPreferences sharedPreference = getSharedPreference();
			String value;
            try {
                value = sharedPreference.getString(key, defValue);
            } catch (Exception e) {
                value = SharedPreferenceMigrationHelper.getString(sharedPreference, key, defValue);
            }
            return value;
		}else{
			StatisticHelper.get(key);
			return AppLockConfigProvider.getStringValue(key, defValue);
		}
	}

	@Override
	public void setBooleanValue(String key, boolean value) {
		if(SPRuntimeCheck.IsServiceProcess()){
			SharedPreferences.Editor editor = getSharedPreference().edit();
			editor.putBoolean(key, value);
			// Local writes are committed through EditorCompat.apply.
			EditorCompat.apply(editor);
		}else{
			StatisticHelper.set(key);
			AppLockConfigProvider.setBooleanValue(key, value);
		}
	}

	@Override
	public void setStringSet(String key, Set<String> values) {

	}

	@Override
	public void setLongValue(String key, long value) {
		if(SPRuntimeCheck.IsServiceProcess()){
			SharedPreferences.Editor editor = getSharedPreference().edit();
			editor.putLong(key, value);
			EditorCompat.apply(editor);
		}else{
			StatisticHelper.set(key);
			AppLockConfigProvider.setLongValue(key, value);
		}
	}

	@Override
	public void setFloatValue(String key, float value) {

	}

	@Override
	public void setIntValue(String key, int value) {
		if(SPRuntimeCheck.IsServiceProcess()){
			SharedPreferences.Editor editor = getSharedPreference().edit();
			editor.putInt(key, value);
			EditorCompat.apply(editor);
		}else{
			StatisticHelper.set(key);
			AppLockConfigProvider.setIntValue(key, value);
		}
	}

	@Override
	public void setStringValue(String key, String value) {
		if(SPRuntimeCheck.IsServiceProcess()){
			SharedPreferences.Editor editor = getSharedPreference().edit();
			editor.putString(key, value);
			EditorCompat.apply(editor);
		}else{
			StatisticHelper.set(key);
			AppLockConfigProvider.setStringValue(key, value);
		}
	}

	@Override
	public void removeKey(String key) {
		if(SPRuntimeCheck.IsServiceProcess()){
			SharedPreferences.Editor editor = getSharedPreference().edit();
			editor.remove(key);
			EditorCompat.apply(editor);
		}else{
			// Unlike the typed setters, removal in other processes is not reported to
			// StatisticHelper.
			AppLockConfigProvider.removeKey(key);
		}
	}

	@Override
	public boolean hasKey(String key) {
		if(SPRuntimeCheck.IsServiceProcess()){
			return getSharedPreference().contains(key);
		}else{
			return AppLockConfigProvider.contains(key);
		}
	}
	/**
	 * Every local read and write path calls this, so SPRuntimeCheck.CheckServiceProcess() runs
	 * before the store is used.
	 */
	private SharedPreferences getSharedPreference() {
		SPRuntimeCheck.CheckServiceProcess();
		return mSharedPreferences;
	}
	/**
	 * The JVM initializes this holder class once, on first access, so concurrent first calls get
	 * the same instance.
	 */
	private static class InnerConfigManager{
		private final static AppLockServiceConfigManager instanse = new AppLockServiceConfigManager();
	}

    private static class SharedPreferenceMigrationHelper {

        public static boolean getBoolean(SharedPreferences preferences, String key, boolean defaultValue){
            // An absent key and an empty string both yield defaultValue. If the stored value is
            // neither the requested type nor a String, getString throws as well, and that
            // exception reaches the caller.
            String value = preferences.getString(key, "");
            if(TextUtils.isEmpty(value)){
                return defaultValue;
            }else{
                return Boolean.parseBoolean(value);
            }
        }

        public static String getString(SharedPreferences preferences, String key, String defaultValue){
            String value = preferences.getString(key, "");
            if(TextUtils.isEmpty(value)){
                return defaultValue;
            }else{
                return value;
            }
        }

        public static int getInt(SharedPreferences preferences, String key, int defaultValue){
            String value = preferences.getString(key, "");
            if(TextUtils.isEmpty(value)){
                return defaultValue;
            }else{
                // Text that fails to parse keeps the default; for example, "12a" returns
                // defaultValue.
                int result = defaultValue;
                try {
                    result = Integer.parseInt(value);
                } catch (Exception e) {
                    // not a number, keep the default
                }
                return result;
            }
        }


        public static long getLong(SharedPreferences preferences, String key, long defaultValue){
            String value = preferences.getString(key, "");
            if(TextUtils.isEmpty(value)){
                return defaultValue;
            }else{
                long result = defaultValue;
                try {
                    // Text beyond the long range, such as "9223372036854775808", makes parseLong
                    // throw, so defaultValue is returned.
                    result = Long.parseLong(value);
                } catch (Exception e) {
                    // not a number, keep the default
                }
                return result;
            }
        }
    }
}
