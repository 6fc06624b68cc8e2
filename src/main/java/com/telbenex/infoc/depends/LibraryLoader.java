/*
 * Loads the native library "kcmutil" through the SoLoader singleton, guarded by a volatile flag
 * that is checked before the lock and again inside it. Only a successful load sets the flag.
 */
package com.telbenex.infoc.depends;

import android.util.Log;

public class LibraryLoader {
    private static volatile boolean loaded = false;
    private static Object lock = new Object();

    public static boolean loadKcmUtil(boolean actually) {
        if (loaded) {
            return true;
        } else {
            synchronized (lock) {
                if (loaded) {
                    return true;
                } else {
                    boolean success = false;
                    try {
                        SoLoader.getInstance(ContextHolder.getInstance().getContext()).loadLibrary("kcmutil");
                        success = true;
                    } catch (Exception e) {
                    } catch (Error e) {
                        Log.d("", "", e);
                    }
                    // After an exception or error, loaded stays false, so the next call tries the
                    // load again.
                    loaded = success;
                    return loaded;
                }
            }
        }
    }
}
