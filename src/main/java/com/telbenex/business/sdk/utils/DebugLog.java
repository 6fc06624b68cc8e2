package com.telbenex.business.sdk.utils;

import android.util.Log;

import com.telbenex.business.sdk.BusinessSdkManager;

/**
 * Loggers by name, writing only in the SDK's debug mode.
 */
public class DebugLog {

    private final String name;

    private DebugLog(String name) {
        this.name = name;
    }

    public static DebugLog getLogger(String name) {
        return new DebugLog(name);
    }

    public void debug(String message) {
        if (BusinessSdkManager.debugMode) {
            Log.d(name, message);
        }
    }
}
