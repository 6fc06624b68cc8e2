/*
 * Singleton Preference over the private room_preference file; getInstance builds it once with
 * double-checked locking using only the first Context given, and the constructor registers it for
 * that file's change callbacks.
 */
package com.cmcm.game.preference;

import android.content.Context;

public class RoomPreference extends Preference{
    private static String prefsName = "room_preference";

    private static RoomPreference instance;
    private RoomPreference(Context context) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);
    }
    public static RoomPreference getInstance(Context context) {
        if (instance == null) {
            synchronized (RoomPreference.class) {
                if (instance == null) {
                    instance = new RoomPreference(context);
                }
            }
        }
        return instance;
    }

}
