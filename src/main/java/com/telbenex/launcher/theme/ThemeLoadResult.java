package com.telbenex.launcher.theme;

/**
 * Outcome of a theme download: a code (0 success, then the failure kinds) and the file it went to.
 */
public class ThemeLoadResult {
    public static final int OK = 0;
    public static final int ERROR_NO_URL = 1;
    public static final int ERROR_NETWORK = 2;
    public static final int ERROR_CANCELLED = 3;

    public final int code;
    public final String path;

    public ThemeLoadResult(int code, String path) {
        this.code = code;
        this.path = path;
    }

    public boolean isSuccess() {
        return code == OK;
    }
}
