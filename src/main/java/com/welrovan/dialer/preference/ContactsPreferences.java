package com.welrovan.dialer.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The user's contact display order: 1 shows given name first, 2 family name first.
 */
public class ContactsPreferences {
    public static final String DISPLAY_ORDER_KEY = "android.contacts.DISPLAY_ORDER";
    public static final int DISPLAY_ORDER_PRIMARY = 1;

    private final SharedPreferences preferences;
    private int displayOrder;

    public ContactsPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        refreshValue(DISPLAY_ORDER_KEY);
    }

    /**
     * Reads the preference again, e.g. after the user changed it elsewhere.
     */
    public void refreshValue(String key) {
        if (DISPLAY_ORDER_KEY.equals(key)) {
            displayOrder = preferences.getInt(DISPLAY_ORDER_KEY, DISPLAY_ORDER_PRIMARY);
        }
    }

    public int getDisplayOrder() {
        return displayOrder;
    }
}
