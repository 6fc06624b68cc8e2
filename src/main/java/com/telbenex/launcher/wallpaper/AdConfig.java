package com.telbenex.launcher.wallpaper;

/**
 * The kinds of the wallpaper server's lists; the value is the list type the server is asked for.
 */
public enum AdConfig {
    HotType(1);

    private final int value;

    AdConfig(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
