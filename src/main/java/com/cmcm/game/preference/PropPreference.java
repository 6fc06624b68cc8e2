/*
 * Singleton Preference over the private prop_preference file, created once under the
 * PropPreference.class lock that OldPlayerPreference and PlayerPreference also take, and
 * registered as that file's change listener.
 */
package com.cmcm.game.preference;

import android.content.Context;

public class PropPreference extends Preference{

    private static String prefsName = "prop_preference";
    private static PropPreference instance;
    private PropPreference(Context context) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);
    }
    public static PropPreference getInstance(Context context) {
        if (instance == null) {
            synchronized (PropPreference.class) {
                if (instance == null) {
                    instance = new PropPreference(context);
                }
            }
        }
        return instance;
    }

}
