/*
 * Reads and writes the eye-protection flags, times and overlay alpha directly in the app's default
 * shared preferences file (the package name plus "_preferences"), with one key per setter. No
 * value is cached: each getter reads the file, and each setter writes with apply(), which returns
 * before the write reaches disk. The single instance is created lazily and holds no state of its
 * own.
 */
package com.telbenex.launcher.eyeprotect;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbenex.launcher.LauncherApplication;

/**
 * Eye-protection settings, kept in the default preferences under the keys EyeProtectPrefs reads.
 * The overlay's strength (mask alpha) is on the 0–255 scale EyeProtectView uses.
 */
public class EyeProtectManager implements EyeProtectSettingsBase {
    private static final String KEY_AUTO_ENABLED = "setting_eye_protect_611";
    private static final String KEY_ENABLED = "setting_eye_protect_613";
    private static final String KEY_ENABLE_TIME = "setting_eye_protect_time_623";
    private static final String KEY_TIME = "eye_protect_time_612";
    private static final String KEY_FIRST = "setting_eye+protect_614";
    private static final String KEY_MASK_ALPHA = "setting_eye_protect_alpha";
    static final int DEFAULT_MASK_ALPHA = 122;

    /**
     * This is volatile so that the double-checked creation in getInstance hands other threads a
     * fully built instance.
     */
    private static volatile EyeProtectManager instance;

    public static EyeProtectManager getInstance() {
        if (instance == null) {
            synchronized (EyeProtectManager.class) {
                if (instance == null) {
                    instance = new EyeProtectManager();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        Context context = LauncherApplication.getAppContext();
        // The file is opened on each call from the application context, so the manager keeps no
        // Context and works as soon as LauncherApplication has one.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    @Override
    public boolean isEnabled() {
        return prefs().getBoolean(KEY_ENABLED, false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    /**
     * Each setter writes only its own key and neither checks nor updates the others.
     */
    public void setAutoEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_AUTO_ENABLED, enabled).apply();
    }

    public void setEnableTime(long time) {
        prefs().edit().putLong(KEY_ENABLE_TIME, time).apply();
    }

    public void setFirstEnabled(boolean first) {
        prefs().edit().putBoolean(KEY_FIRST, first).apply();
    }

    public void setTime(String time) {
        prefs().edit().putString(KEY_TIME, time).apply();
    }

    @Override
    public int getMaskAlpha() {
        // Returns 122 when no alpha was ever saved.
        return prefs().getInt(KEY_MASK_ALPHA, DEFAULT_MASK_ALPHA);
    }

    @Override
    public void setMaskAlpha(int alpha) {
        prefs().edit().putInt(KEY_MASK_ALPHA, alpha).apply();
    }
}
