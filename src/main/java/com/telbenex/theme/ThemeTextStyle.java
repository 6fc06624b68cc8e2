package com.telbenex.theme;

/**
 * Icon-label style of the current theme: its text color (-1 when it sets none) and whether it
 * brings its own font.
 */
public class ThemeTextStyle {
    private final int textColor;
    private final boolean customFont;

    public ThemeTextStyle(int textColor, boolean customFont) {
        this.textColor = textColor;
        this.customFont = customFont;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean hasCustomFont() {
        return customFont;
    }
}
