package com.telbenex.theme.festival;

/**
 * Preset festival themes that bring a seasonal effect.
 */
public enum ThemeGroup {
    NONE, XMAS
}
