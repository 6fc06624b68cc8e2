/*
 * Singleton Preference over the private game_config SharedPreferences file, created on the first
 * getInstance call and registered for that file's change callbacks.
 */
package com.cmcm.game.preference;

import android.content.Context;

public class OldPlayerPreference extends Preference{

    private static String prefsName = "game_config";
    private static OldPlayerPreference instance;
    private OldPlayerPreference(Context context) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);
    }
    public static OldPlayerPreference getInstance(Context context) {
        if (instance == null) {
            // Locks on PropPreference.class, the same monitor that PropPreference and
            // PlayerPreference take for their first creation.
            synchronized (PropPreference.class) {
                if (instance == null) {
                    instance = new OldPlayerPreference(context);
                }
            }
        }
        return instance;
    }

}
