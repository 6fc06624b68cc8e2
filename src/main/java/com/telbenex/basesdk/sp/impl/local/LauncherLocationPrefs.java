/*
 * Process-local store on the "launcher_location" file, built lazily on the first getInstance call.
 * The constructor reads ContextHolder's context, so ContextHolder.init must run before it, and
 * every read and write comes from BaseLocalPrefs.
 */
package com.telbenex.basesdk.sp.impl.local;

import android.content.Context;

import com.telbenex.basesdk.sp.context.ContextHolder;

public class LauncherLocationPrefs extends BaseLocalPrefs {
    private static LauncherLocationPrefs instance;

    private static String prefsName = "launcher_location";

    private LauncherLocationPrefs() {
        prefs = ContextHolder.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static LauncherLocationPrefs getInstance() {
        if (instance == null) {
            synchronized (LauncherLocationPrefs.class) {
                if (instance == null) {
                    instance = new LauncherLocationPrefs();
                }
            }
        }

        return instance;
    }
}
