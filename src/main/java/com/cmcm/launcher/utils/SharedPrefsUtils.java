package com.cmcm.launcher.utils;

import android.content.SharedPreferences;

/**
 * Saves preference edits: {@link #apply} in the background, {@link #save} at once.
 */
public class SharedPrefsUtils {
    private SharedPrefsUtils() {
    }

    public static void apply(SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.apply();
        }
    }

    /** Writes to disk before returning; returns whether it was written. */
    public static boolean save(SharedPreferences.Editor editor) {
        return editor != null && editor.commit();
    }
}
