/*
 * Singleton Preference over its own private SharedPreferences file; the constructor registers the
 * instance for change callbacks on that file, and getInstance creates it once under a class lock.
 */
package com.cmcm.game.preference;

import android.content.Context;

public class GuidePreference extends Preference{

    private static String prefsName = "guide_preference";
    private static GuidePreference instance;
    private GuidePreference(Context context) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);
    }
    public static GuidePreference getInstance(Context context) {
        if (instance == null) {
            synchronized (GuidePreference.class) {
                if (instance == null) {
                    instance = new GuidePreference(context);
                }
            }
        }
        return instance;
    }

}
