/*
 * Reads the stored eye-protect settings from the app's shared preferences and pushes them into
 * EyeProtectManager. applyStoredSettings creates a fresh reader, reads five values with their
 * defaults, logs each one remotely, and then hands them to the manager. The three getters return
 * the stored value, or the caller's default when the key is absent.
 */
package com.telbenex.launcher.eyeprotect.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.eyeprotect.EyeProtectManager;

public class EyeProtectPrefs {

    private final SharedPreferences prefs;

    private EyeProtectPrefs() {
        Context appContext = LauncherApplication.getAppContext();
        // packageName + "_preferences" is the file that
        // PreferenceManager.getDefaultSharedPreferences uses, so values saved through default
        // preferences are read here.
        prefs = appContext.getSharedPreferences(appContext.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static void applyStoredSettings() {
        EyeProtectPrefs settings = new EyeProtectPrefs();

        boolean isEyeProtectAutoEnabled = settings.getBoolean("setting_eye_protect_611", false);
        boolean isEyeProtectEnable = settings.getBoolean("setting_eye_protect_613", false);
        long eyeProtectEnableTime = settings.getLong("setting_eye_protect_time_623", 0L);
        // When no range is stored, the literal 19:00 - - 06:00 is passed on unchanged.
        String eyeProtectTime = settings.getString("eye_protect_time_612", new StringBuffer().append("19:00 - - 06:00").toString());
        boolean eyeProtectFirst = settings.getBoolean("setting_eye+protect_614", false);

        Logger2.logRemote("EyeProtect", "isEyeProtectAutoEnabled = " + isEyeProtectAutoEnabled);
        Logger2.logRemote("EyeProtect", "isEyeProtectEnable = " + isEyeProtectEnable);
        Logger2.logRemote("EyeProtect", "eyeProtectEnableTime = " + eyeProtectEnableTime);
        Logger2.logRemote("EyeProtect", "eyeProtectTime = " + eyeProtectTime);
        Logger2.logRemote("EyeProtect", "eyeProtectFirst = " + eyeProtectFirst);

        // The flags and the enable time are applied first, and setTime is called last.
        EyeProtectManager.getInstance().setAutoEnabled(isEyeProtectAutoEnabled);
        EyeProtectManager.getInstance().setEnabled(isEyeProtectEnable);
        EyeProtectManager.getInstance().setEnableTime(eyeProtectEnableTime);
        EyeProtectManager.getInstance().setFirstEnabled(eyeProtectFirst);
        EyeProtectManager.getInstance().setTime(eyeProtectTime);
    }

    public String getString(String key, String defValue) {
        // While prefs is null, each getter returns a fixed fallback ("", false or 0) and ignores
        // the caller's default.
        if (prefs == null) {
            return "";
        }
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        if (prefs == null) {
            return false;
        }
        return prefs.getBoolean(key, defValue);
    }

    public long getLong(String key, long defValue) {
        if (prefs == null) {
            return 0;
        }
        return prefs.getLong(key, defValue);
    }
}
