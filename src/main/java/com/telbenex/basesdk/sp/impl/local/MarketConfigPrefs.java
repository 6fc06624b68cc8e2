/*
 * Process-local store on the "market_config" file, built lazily on the first getInstance call. The
 * constructor reads ContextHolder's context, so ContextHolder.init must run first, and every read
 * and write comes from BaseLocalPrefs.
 */
package com.telbenex.basesdk.sp.impl.local;

import android.content.Context;

import com.telbenex.basesdk.sp.context.ContextHolder;

public class MarketConfigPrefs extends BaseLocalPrefs {
    private static MarketConfigPrefs instance;
    private static String prefsName = "market_config";

    private MarketConfigPrefs() {
        prefs = ContextHolder.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static MarketConfigPrefs getInstance() {
        if (instance == null) {
            synchronized (MarketConfigPrefs.class) {
                if (instance == null) {
                    instance = new MarketConfigPrefs();
                }
            }
        }

        return instance;
    }
}
