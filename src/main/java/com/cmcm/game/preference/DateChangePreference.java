/*
 * Lazily created singleton Preference over the private SharedPreferences file named by prefsName,
 * registered as its own change listener so edits to that file fan out through Preference.
 */
package com.cmcm.game.preference;

import android.content.Context;

public class DateChangePreference extends Preference{

    private static String prefsName = "data_change_preference";
    private static DateChangePreference instance;
    private DateChangePreference(Context context) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);
    }
    /**
     * Only the first call's Context opens the file; later calls get that same instance whatever
     * Context they pass.
     */
    public static DateChangePreference getInstance(Context context) {
        if (instance == null) {
            synchronized (DateChangePreference.class) {
                if (instance == null) {
                    instance = new DateChangePreference(context);
                }
            }
        }
        return instance;
    }

}
