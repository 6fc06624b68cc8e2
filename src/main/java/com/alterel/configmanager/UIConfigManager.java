/*
 * UI-process preference file, named from the package name plus "_ui_preferences", with flag
 * accessors built on private and public typed helpers. Every read and write goes through
 * getSharedPreference, which calls SPRuntimeCheck.CheckUiProcess() first. The instance is created
 * on the first getInstanse or get call and reused afterwards.
 */
package com.alterel.configmanager;

import android.content.Context;
import android.content.SharedPreferences;

import com.alterel.check.SPRuntimeCheck;
import com.telbenex.basesdk.sp.context.ContextHolder;

public final class UIConfigManager {

	private static final String K_CMLOCKER_LAUNCH_COUNT = "cmlockerlaunchcount";
	
	private static UIConfigManager cmSharedPreferenceManager = null;
	
	private SharedPreferences mShardPreferences = null;
	
	private UIConfigManager(Context c){
		mShardPreferences = c.getSharedPreferences(c.getPackageName() + "_ui_preferences", Context.MODE_PRIVATE);
	}
	
	/**
	 * Only the first call uses the Context; later calls ignore it. A null Context on the first
	 * call throws NullPointerException.
	 */
	public static UIConfigManager getInstanse(Context c){
		if(cmSharedPreferenceManager == null){
			// The application context is stored so the singleton does not hold on to a
			// shorter-lived Context.
			cmSharedPreferenceManager = new UIConfigManager(c.getApplicationContext());
		}
		return cmSharedPreferenceManager;
	}

	public boolean isShowLaunchAnimation() {
		// The launch count acts as a flag: 0, or an absent key, shows the animation, and
		// setLaunchCount stores 1, which hides it from then on.
		return getIntValue(K_CMLOCKER_LAUNCH_COUNT,0) == 0 ? true : false;
	}
	
	public void setLaunchCount(){
		setIntValue(K_CMLOCKER_LAUNCH_COUNT, 1);
	}
	
	private int getIntValue(String key, final int defValue){ 
		return getSharedPreference().getInt(key, defValue);
	}
	
	private long getLongValue(String key, final long defValue){
		return getSharedPreference().getLong(key, defValue);
	}

	public boolean getBooleanValue(String key, final boolean defValue){
		return getSharedPreference().getBoolean(key, defValue);
	}
	
	public String getStringValue(String key, final String defValue){
		return getSharedPreference().getString(key, defValue);
	}

	public void setBooleanValue(String key, boolean value){
		SharedPreferences.Editor editor = getSharedPreference().edit();
		editor.putBoolean(key, value);
		editor.apply();
	}
	
	private void setIntValue(String key, int value){
		SharedPreferences.Editor editor = getSharedPreference().edit();
		editor.putInt(key, value);
		editor.apply();
	}
	
	/**
	 * putLong takes a primitive, so a null value throws NullPointerException when unboxed.
	 */
	private void setLongValue(String key, Long value){
		SharedPreferences.Editor editor = getSharedPreference().edit();
		editor.putLong(key, value);
		editor.apply();
	}
	
	public void setStringValue(String key, String value){
		SharedPreferences.Editor editor = getSharedPreference().edit();
		editor.putString(key, value);
		editor.apply();
	}

	private SharedPreferences getSharedPreference() {
		SPRuntimeCheck.CheckUiProcess();
		return mShardPreferences;
	}
	
	private static final String WALLPAPER_DELETE_TIPS_SHOW = "wallpaper_delete_tips_show";
	
	public void setWallpaperDeleteTipsShow(boolean shown){
		setBooleanValue(WALLPAPER_DELETE_TIPS_SHOW, shown);
	}
	
	public boolean getWallpaperDeleteTipsShow(){
		return getBooleanValue(WALLPAPER_DELETE_TIPS_SHOW, false);
	}

	public static UIConfigManager get() {
		return UIConfigManager.getInstanse(ContextHolder.getContext());
	}

	private static final String INDUCE_BUTTON_TAPPED = "induce_button_tapped";

	public boolean isInduceBtnTapped(){
		return getBooleanValue(INDUCE_BUTTON_TAPPED,false);
	}

	public void setInduceBtnTapped(boolean value) {
		setBooleanValue(INDUCE_BUTTON_TAPPED,value);
	}

	private static final String IS_FIRST_TIME_CHECK_LOCAL_THEME_APK = "is_first_time_check_local_theme_apk";

	public boolean isFirstTimeCheckLocalThemeApk() {
		// Defaults to true, so an absent key reads as the first check until false is stored.
		return getBooleanValue(IS_FIRST_TIME_CHECK_LOCAL_THEME_APK, true);
	}

	public void setIsFirstTimeCheckLocalThemeApk(boolean isFirstTime) {
		setBooleanValue(IS_FIRST_TIME_CHECK_LOCAL_THEME_APK, isFirstTime);
	}


	private static final String KEY_HAS_PROCESS_DEEPLINK = "key_has_process_deeplink";

	public boolean hasProcessDeepLink() {
		return getBooleanValue(KEY_HAS_PROCESS_DEEPLINK, false);
	}

	public void setProcessDeepLink(boolean value) {
		setBooleanValue(KEY_HAS_PROCESS_DEEPLINK, value);
	}
}
