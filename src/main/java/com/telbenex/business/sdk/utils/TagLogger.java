package com.telbenex.business.sdk.utils;

import com.telbenex.business.sdk.BusinessSdkManager;

import android.util.Log;

/**
 * Debug log lines under a tag, written only in the SDK's debug mode.
 */
public class TagLogger {

    private final String tag;

    private TagLogger(String tag) {
        this.tag = tag;
    }

    public static TagLogger getInstance(String tag) {
        return new TagLogger(tag);
    }

    public void write(String message) {
        if (BusinessSdkManager.debugMode) {
            Log.d(tag, message);
        }
    }
}
