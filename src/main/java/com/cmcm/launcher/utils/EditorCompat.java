package com.cmcm.launcher.utils;

import android.content.SharedPreferences;

/**
 * Applies preference edits in the background (see {@link SharedPrefsUtils}).
 */
public class EditorCompat {
    private EditorCompat() {
    }

    public static void apply(SharedPreferences.Editor editor) {
        SharedPrefsUtils.apply(editor);
    }
}
