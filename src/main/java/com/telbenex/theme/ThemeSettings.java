package com.telbenex.theme;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CrossProcessPrefs;

/**
 * Per-user theme settings kept in the shared launcher preferences.
 */
public class ThemeSettings {
    private static final String KEY_HOME_HIDDEN = "theme_home_hidden";
    private static final ThemeSettings INSTANCE = new ThemeSettings();

    public static ThemeSettings getInstance() {
        return INSTANCE;
    }

    /** Whether the home screen is hidden behind the theme's own cover. */
    public boolean isHomeHidden() {
        return CrossProcessPrefs.getInstance().getBooleanValue(KEY_HOME_HIDDEN, false);
    }
}
