/*
 * Reads and writes the one optimise switch in the "protection_settings" preferences, opened
 * through AppContextHolder's context on every call, so that holder must already have a context.
 */
package com.protection;

import android.content.Context;
import android.content.SharedPreferences;

import com.cmcm.launcher.utils.AppContextHolder;

/**
 * The phone-protection (performance optimise) switch of the settings.
 */
public class ProtectionSettingsSource {

    private static final ProtectionSettingsSource INSTANCE = new ProtectionSettingsSource();
    private static final String KEY_OPTIMIZE = "optimize_enabled";

    public static ProtectionSettingsSource getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences("protection_settings", Context.MODE_PRIVATE);
    }

    public boolean isEnabled() {
        // A missing key means on: a fresh install reads true until setOptimizeEnabled(false) is
        // stored.
        return prefs().getBoolean(KEY_OPTIMIZE, true);
    }

    public void setOptimizeEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_OPTIMIZE, enabled).apply();
    }
}
