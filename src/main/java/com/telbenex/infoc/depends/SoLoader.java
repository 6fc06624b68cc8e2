/*
 * Loads a native library by name, first through a SoLibrary helper's custom loader and, if that
 * returns false, through System.loadLibrary. The single instance keeps the application context
 * taken from the first getInstance call.
 */
package com.telbenex.infoc.depends;

import android.content.Context;

public class SoLoader {
    private static volatile SoLoader instance;
    private Context context;
    private SoLibrary loader = null;
    private boolean loaded = false;

    public static SoLoader getInstance(Context c) {
        if (instance != null) {
            return instance;
        } else {
            synchronized (SoLoader.class) {
                if (instance == null) {
                    instance = new SoLoader(c);
                }
            }
            return instance;
        }
    }

    private SoLoader(Context c) {
        if (c != null) {
            context = c.getApplicationContext();
        }
    }

    public void loadLibrary(String pkg) {
        // A repeat call returns early when the earlier load used System.loadLibrary (helper
        // dropped) or the kept helper is still valid.
        if (loaded && (loader == null || loader.isValid())) {
            return;
        }

        boolean loadSucc = false;
        // Cleared before the attempt, so a throw from System.loadLibrary leaves loaded false.
        loaded = false;
        loader = new SoLibrary(pkg, context);
        if (!loader.loadCustom()) {
            System.loadLibrary(pkg);
        } else {
            loadSucc = true;
        }
        loaded = true;
        loader.onLoadFinished();
        // The helper is only kept when it did the loading itself
        if (!loadSucc) {
            loader = null;
        }
    }
}
