/*
 * Gives the SDK one process-wide object over a single SharedPreferences file, named by the app
 * package followed by cm_news_sdk_sp. The first getInstance call builds it from that context's
 * application context, and later contexts are ignored. Getters read values directly. Each setter
 * opens an editor, writes one key and passes the editor to commitEditor.
 */
package com.cmcm.newssdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class PreferenceHelper {
    private static PreferenceHelper instance = null;
    /**
     * Read only in the constructor, so a change made after the first getInstance call has no
     * effect.
     */
    public static String PREFS_NAME = "cm_news_sdk_sp";
    private SharedPreferences preferences = null;

    private PreferenceHelper(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(context.getPackageName());
        sb.append(PREFS_NAME);
        // MODE_MULTI_PROCESS asks Android to reload the file when another process may have changed
        // it.
        this.preferences = context.getSharedPreferences(sb.toString(), Context.MODE_MULTI_PROCESS);
    }

    private SharedPreferences getPreferences() {
        return this.preferences;
    }

    public static synchronized PreferenceHelper getInstance(Context context) {
        PreferenceHelper preferenceHelper;
        synchronized (PreferenceHelper.class) {
            if (instance == null) {
                instance = new PreferenceHelper(context.getApplicationContext());
            }
            preferenceHelper = instance;
        }
        return preferenceHelper;
    }

    /**
     * apply writes to disk in the background and needs API 9, one level above FROYO; older devices
     * fall back to the synchronous commit. Failures are printed and dropped, so callers never
     * learn that a write failed.
     */
    public static void commitEditor(SharedPreferences.Editor editor) {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                editor.apply();
            } else {
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public long getLong(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public void putLong(String key, Long value) {
        SharedPreferences.Editor edit = getPreferences().edit();
        // A null value throws a NullPointerException here when it is unboxed.
        edit.putLong(key, value.longValue());
        commitEditor(edit);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putString(key, value);
        commitEditor(edit);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putBoolean(key, value);
        commitEditor(edit);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }
}
