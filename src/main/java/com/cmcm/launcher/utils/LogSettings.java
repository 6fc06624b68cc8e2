package com.cmcm.launcher.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Whether remote logs are kept: only in a debuggable build of the app.
 */
public class LogSettings {
    private static final LogSettings instance = new LogSettings();

    private LogSettings() {
    }

    public static LogSettings getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        Context context = AppContextHolder.getContext();
        return context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
