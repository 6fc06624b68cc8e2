package com.telbenex.launcher.gl.clocktheme;

/** The clock theme's text colours: the current palette the clock's labels are drawn in. */
public class ClockThemeColorPalette {
    public static ClockThemeColorPalette current = new ClockThemeColorPalette(0xFFFFFFFF, 0xFFFFB74D, 0xFF81D4FA);

    public final int textColor;
    public final int highColor;
    public final int lowColor;

    public ClockThemeColorPalette(int textColor, int highColor, int lowColor) {
        this.textColor = textColor;
        this.highColor = highColor;
        this.lowColor = lowColor;
    }
}
