/*
 * Singleton Preference over the private player_preference file, created on the first getInstance
 * call; ShopAdapter reads the player level key PL_LVL from it.
 */
package com.cmcm.game.preference;

import android.content.Context;

public class PlayerPreference extends Preference{

    private static String prefsName = "player_preference";
    private static PlayerPreference instance;
    private PlayerPreference(Context context) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);
    }
    public static PlayerPreference getInstance(Context context) {
        if (instance == null) {
            // Shares the PropPreference.class lock with PropPreference and OldPlayerPreference.
            synchronized (PropPreference.class) {
                if (instance == null) {
                    instance = new PlayerPreference(context);
                }
            }
        }
        return instance;
    }

}
