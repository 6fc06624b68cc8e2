/*
 * Opens the same package-named SharedPreferences file as NcSettingConfig and reads and writes it
 * directly, with no process check and no content provider route. A holder-class singleton opens
 * the file once. The typed getters read from it, and each put builds its own editor and hands it
 * to SharedPrefsUtils.save.
 */
package com.telbenex.basesdk.sp.impl.cross.nc_setting_process;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.cmcm.launcher.utils.SharedPrefsUtils;
import com.telbenex.basesdk.sp.context.ContextHolder;

public class NcSettingPrefs {

    private SharedPreferences prefs = null;

    /**
     * The JVM initializes this holder on the first getInstance() call, so the instance is built
     * lazily and only once without explicit locking; ContextHolder must hold a context by then.
     */
    private static class InstanceHolder {

        private static final NcSettingPrefs INSTANCE = new NcSettingPrefs(ContextHolder.getContext());
           
    }

    private NcSettingPrefs(Context context) {

        // The name comes from the passed context and the file from ContextHolder's; the holder
        // passes ContextHolder's context, so both match.
        String prefsName = context.getPackageName() + "_preferences";

        prefs = ContextHolder.getContext().getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
    }

    public static NcSettingPrefs getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public long getLong(String key, long defaultVaule) {
        return getPrefs().getLong(key, defaultVaule);
    }

    public boolean getBoolean(String key, boolean defaultVaule) {

        return getPrefs().getBoolean(key, defaultVaule);
    }

    public int getInt(String key, int defaultVaule) {
        return getPrefs().getInt(key, defaultVaule);
    }

    public String getString(String key, String defaultVaule) {
        return getPrefs().getString(key, defaultVaule);
    }

    public void putBoolean(String key, boolean value) {
        Editor editor = getPrefs().edit();
        editor.putBoolean(key, value);
        SharedPrefsUtils.save(editor);

    }

    public void putLong(String key, long value) {

        Editor editor = getPrefs().edit();
        editor.putLong(key, value);
        SharedPrefsUtils.save(editor);
    }

    public void putInt(String key, int value) {

        Editor editor = getPrefs().edit();
        editor.putInt(key, value);
        SharedPrefsUtils.save(editor);
    }

    public void putString(String key, String value) {

        Editor editor = getPrefs().edit();
        editor.putString(key, value);
        SharedPrefsUtils.save(editor);

    }

    private SharedPreferences getPrefs() {
        return prefs;
    }
}
