/*
 * Checks for an su binary at fixed paths once and caches the answer in the shared single instance.
 */
package com.telbenex.launcher.cmbase.util;

import java.io.File;

/**
 * Whether the device is rooted: an su binary is on one of the usual paths.
 */
public class RootChecker {
    private static final String[] PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su",
            "/vendor/bin/su", "/su/bin/su"};
    private static final RootChecker INSTANCE = new RootChecker();

    /**
     * Null until isRooted first runs.
     */
    private Boolean rooted;

    public static RootChecker getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized, so concurrent first calls scan only once; the cached answer is never refreshed
     * afterwards.
     */
    public synchronized boolean isRooted() {
        if (rooted == null) {
            boolean found = false;
            for (String path : PATHS) {
                // The first path that exists ends the scan.
                if (new File(path).exists()) {
                    found = true;
                    break;
                }
            }
            rooted = found;
        }
        return rooted;
    }
}
