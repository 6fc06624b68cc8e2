/*
 * Process-local store on the "cm_launcher_for_locker_sdk" file, built lazily on the first
 * getInstance call. The constructor needs ContextHolder.init to have run, and every read and write
 * comes from BaseLocalPrefs.
 */
package com.telbenex.basesdk.sp.impl.local;

import android.content.Context;

import com.telbenex.basesdk.sp.context.ContextHolder;

public class LockerPrefs extends BaseLocalPrefs {
    private static LockerPrefs instance;

    private static String prefsName = "cm_launcher_for_locker_sdk";

    private LockerPrefs() {
        prefs = ContextHolder.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static LockerPrefs getInstance() {
        if (instance == null) {
            synchronized (LockerPrefs.class) {
                if (instance == null) {
                    instance = new LockerPrefs();
                }
            }
        }

        return instance;
    }
}
