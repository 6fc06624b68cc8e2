/*
 * Process-local store on the "dialer_setting" file, created lazily by double-checked locking on a
 * volatile field; the constructor needs ContextHolder.init to have supplied a context first.
 */
package com.telbenex.basesdk.sp.impl.local;

import android.content.Context;

import com.telbenex.basesdk.sp.context.ContextHolder;

public class DialerPrefs extends BaseLocalPrefs {
    private static volatile DialerPrefs instance;

    private DialerPrefs() {
        prefs = ContextHolder.getContext().getSharedPreferences("dialer_setting", Context.MODE_PRIVATE);
    }

    public static DialerPrefs getInstance() {
        if (instance == null) {
            synchronized (DialerPrefs.class) {
                if (instance == null) {
                    instance = new DialerPrefs();
                }
            }
        }

        return instance;
    }
}
