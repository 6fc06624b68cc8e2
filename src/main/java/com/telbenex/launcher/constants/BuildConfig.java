package com.telbenex.launcher.constants;

/**
 * Build constants of the launcher.
 */
public final class BuildConfig {
    /** The launcher's own package. */
    public static final String LAUNCHER_PACKAGE_NAME = "com.telbenex.launcher";

    private BuildConfig() {
    }
}
