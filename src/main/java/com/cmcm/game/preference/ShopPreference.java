/*
 * Singleton Preference over the private shop_preference file, created lazily under its own class
 * lock and registered to relay that file's change callbacks through Preference's listeners.
 */
package com.cmcm.game.preference;

import android.content.Context;

public class ShopPreference extends Preference{

    private static String prefsName = "shop_preference";
    private static ShopPreference instance;
    private ShopPreference(Context context) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);
    }
    public static ShopPreference getInstance(Context context) {
        if (instance == null) {
            synchronized (ShopPreference.class) {
                if (instance == null) {
                    instance = new ShopPreference(context);
                }
            }
        }
        return instance;
    }


}
