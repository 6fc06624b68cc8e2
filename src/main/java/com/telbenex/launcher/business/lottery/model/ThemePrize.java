package com.telbenex.launcher.business.lottery.model;

import com.telbenex.launcher.theme.ThemeInfo;

/**
 * A theme won on the wheel; without a configured theme the info is null.
 */
public class ThemePrize extends Prize {
    private final ThemeInfo themeInfo;

    public ThemePrize(ThemeInfo themeInfo) {
        super(TYPE_THEME);
        this.themeInfo = themeInfo;
    }

    public ThemeInfo getThemeInfo() {
        return themeInfo;
    }
}
