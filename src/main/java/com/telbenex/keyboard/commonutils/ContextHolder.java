/*
 * Eager singleton that stores one context for the keyboard modules; getContext returns null until
 * KeyboardCommonUtils.init has run.
 */
package com.telbenex.keyboard.commonutils;

import android.content.Context;

/**
 * Holds the application context for the keyboard modules; set by KeyboardCommonUtils.init.
 */
public final class ContextHolder {

    private static final ContextHolder INSTANCE = new ContextHolder();

    private Context context;

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    void setContext(Context context) {
        // Keeping the application context avoids holding an activity alive; a null argument throws
        // NullPointerException.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
