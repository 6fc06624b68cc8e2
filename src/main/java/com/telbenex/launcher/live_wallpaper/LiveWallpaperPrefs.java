/*
 * Stores the live wallpaper choice in a private SharedPreferences file, reached through one lazily
 * created shared instance. Each setter goes through putString, which opens a fresh editor and
 * hands it to EditorCompat.apply. Each getter reads the same file and returns an empty string when
 * the key was never written.
 */
package com.telbenex.launcher.live_wallpaper;

import android.content.Context;
import android.content.SharedPreferences;

import com.cmcm.launcher.utils.EditorCompat;
import com.telbenex.launcher.LauncherApplication;

public class LiveWallpaperPrefs {

	private final static String LIVE_WALLPAPER_PREF = "live_wallpaper_pref";
	private final SharedPreferences prefs;

	private static volatile LiveWallpaperPrefs sInstance;

	private LiveWallpaperPrefs() {
		// Opens the file through LauncherApplication's instance, so that instance must exist
		// before the first getInstance call.
		prefs = LauncherApplication.getInstance().getSharedPreferences(
				LIVE_WALLPAPER_PREF, Context.MODE_PRIVATE);
	}

	/**
	 * Uses double-checked locking. The volatile field lets the unlocked first check see a fully
	 * built instance, and the second check inside the lock stops two threads that both saw null
	 * from each creating one.
	 */
	public static LiveWallpaperPrefs getInstance() {
		if (sInstance == null) {
			synchronized (LiveWallpaperPrefs.class) {
				if (sInstance == null) {
					sInstance = new LiveWallpaperPrefs();
				}
			}
		}

		return sInstance;
	}
	public void putString(String key, String value){
		EditorCompat.apply(editor().putString(key, value));
	}
	private SharedPreferences.Editor editor(){
		return prefs.edit();
	}
	public void setCurrentPackageName(String name){
		putString("current_use_livewallpaper_pkgname",name);
	}
	public String getCurrentPackageName(){
		// Returns an empty string, not null, when no package name has been stored yet.
		return prefs.getString("current_use_livewallpaper_pkgname", "");
	}

	public void setCurrentConfigFilePath(String name){
		putString("current_use_livewallpaper_config_file_path",name);
	}

	public String getCurrentConfigFilePath(){
		return prefs.getString("current_use_livewallpaper_config_file_path", "");
	}

	public void setLastComponent(String componentName) {
		putString("last_use_livewallpaper_component",componentName);
	}

	public String getLastComponent() {
		return prefs.getString("last_use_livewallpaper_component", "");
	}
}
