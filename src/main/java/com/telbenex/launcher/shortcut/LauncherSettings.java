package com.telbenex.launcher.shortcut;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.LauncherHolder;

/**
 * The launcher's own settings of its home-screen items and start: whether its custom items are placed, how far
 * their registry was applied (the highest position placed), the guides, and whether this is a new or upgraded
 * user.
 */
public class LauncherSettings {
    private static final String PREFS = "launcher_settings";
    private static final LauncherSettings INSTANCE = new LauncherSettings();

    public static LauncherSettings getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return LauncherHolder.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The launcher places its own custom items (all apps, market...). */
    public boolean isEnabled() {
        return prefs().getBoolean("custom_items_enabled", true);
    }

    public void setEnabled(boolean enabled) {
        prefs().edit().putBoolean("custom_items_enabled", enabled).apply();
    }

    /** The highest registry position of the custom items already placed; 0 before any. */
    public int getMaxPosition() {
        return prefs().getInt("custom_items_max_position", 0);
    }

    public void setMaxPosition(int position) {
        prefs().edit().putInt("custom_items_max_position", position).apply();
    }

    public boolean isGuideDisabled() {
        return prefs().getBoolean("guide_disabled", false);
    }

    public void setGuideDisabled(boolean disabled) {
        prefs().edit().putBoolean("guide_disabled", disabled).apply();
    }

    /** A first install: no earlier version was upgraded from. */
    public boolean isNewUser() {
        return CommonPrefs.getInstance().getUpgradeFlag(0) == 0;
    }

    public boolean isUpgradeUser() {
        return !isNewUser();
    }

    /** The stats were never reported: the first report goes at once. */
    public boolean needsImmediateReport() {
        return CommonPrefs.getInstance().getLastReportTime() == 0;
    }
}
