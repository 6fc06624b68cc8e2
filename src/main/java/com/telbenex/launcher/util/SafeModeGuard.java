package com.telbenex.launcher.util;

import android.os.Build;
import android.os.StrictMode;

/**
 * Set first thing in the application's start: the start's own disk reads on the main thread are allowed, so a
 * device's strict mode doesn't stop the launcher from coming up.
 */
public final class SafeModeGuard {
    private SafeModeGuard() {
    }

    public static void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(StrictMode.getThreadPolicy())
                    .permitDiskReads().build());
        }
    }
}
