/*
 * Persists guide progress as boolean flags in DialerPrefs under fixed keys, through one lazily
 * created shared instance. Every isX getter reads with a default of false, and every markX method
 * writes true, so a step stays pending until it is marked. The first-dialpad flag is the only one
 * that can be set back to false. DialerGuideController reads these flags to pick the next tip and
 * marks them when a tip is removed.
 */
package com.welrovan.dialer.guide;

import com.telbenex.basesdk.sp.impl.local.DialerPrefs;

/**
 * DialerGuideStore store the states for the guide data.
 */
public class DialerGuideStore implements GuideStateStore {
    /**
     * The stored flags live under these exact strings. Changing any key, spelling included, makes
     * earlier progress unreadable, and the matching guide step would show again.
     */
    public static final String DIALER_GUIDE_DESCRIPTION_KEY = "dialer_guide_description_key";
    public static final String DIALER_GUIDE_CHANGE_THEME_KEY = "dialer_guide_chenge_theme_key";
    public static final String DIALER_GUIDE_CLEAN_USELESS_CONTACTS_KEY =
            "dialer_guide_clean_useless_contacts_key";
    public static final String DIALER_GUIDE_SETTINGS_TOAST_KEY =
            "dialer_guide_settings_toast_key";
    public static final String DIALER_GUIDE_FAVORITE_TOAST_KEY =
            "dialer_guide_favorite_toast_key";
    public static final String DIALER_IS_ENTER_CHANGE_THEME_FUNCTION_KEY =
            "dialer_is_enter_change_theme_function_key";
    public static final String DIALER_IS_ENTER_CLEAN_CONTACTS_FUNCTION_KEY =
            "dialer_is_enter_clean_contacts_function_key";
    public static final String DIALER_IS_FIRST_SHOW_DIALPAD_KEY =
            "dialer_is_first_show_dialpad_key";
    private static DialerGuideStore instance;
    private final DialerPrefs prefs;

    private DialerGuideStore() {
        // Preferences are fetched once here and reused by every read and write.
        prefs = DialerPrefs.getInstance();
    }

    /**
     * Get the instance of DialerGuideStore.
     *
     * @return a DialerGuideStore
     */
    public static GuideStateStore getInstance() {
        // The double check avoids taking the lock on every call after the first. Callers receive
        // the GuideStateStore interface, not this class.
        if (instance == null) {
            synchronized (DialerGuideStore.class) {
                if (instance == null) {
                    instance = new DialerGuideStore();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isDescriptionShown() {
        // A missing key reads as false, so on a fresh install every step counts as not yet shown.
        return prefs.getBooleanValue(DIALER_GUIDE_DESCRIPTION_KEY, false);
    }

    @Override
    public boolean isChangeThemeShown() {
        return prefs.getBooleanValue(DIALER_GUIDE_CHANGE_THEME_KEY, false);
    }

    @Override
    public boolean isCleanContactsShown() {
        return prefs.getBooleanValue(DIALER_GUIDE_CLEAN_USELESS_CONTACTS_KEY, false);
    }

    @Override
    public boolean isSettingsToastShown() {
        return prefs.getBooleanValue(DIALER_GUIDE_SETTINGS_TOAST_KEY, false);
    }

    @Override
    public void markDescriptionShown() {
        prefs.setBooleanValue(DIALER_GUIDE_DESCRIPTION_KEY, true);
    }

    @Override
    public void markChangeThemeShown() {
        prefs.setBooleanValue(DIALER_GUIDE_CHANGE_THEME_KEY, true);
    }

    @Override
    public void markCleanContactsShown() {
        prefs.setBooleanValue(DIALER_GUIDE_CLEAN_USELESS_CONTACTS_KEY, true);
    }

    @Override
    public void markSettingsToastShown() {
        prefs.setBooleanValue(DIALER_GUIDE_SETTINGS_TOAST_KEY, true);
    }

    @Override
    public boolean isChangeThemeFunctionEntered() {
        return prefs.getBooleanValue(DIALER_IS_ENTER_CHANGE_THEME_FUNCTION_KEY ,false);
    }

    @Override
    public void markChangeThemeFunctionEntered() {
        prefs.setBooleanValue(DIALER_IS_ENTER_CHANGE_THEME_FUNCTION_KEY, true);
    }

    @Override
    public boolean isCleanContactsFunctionEntered() {
        return prefs.getBooleanValue(DIALER_IS_ENTER_CLEAN_CONTACTS_FUNCTION_KEY, false);
    }

    @Override
    public void markCleanContactsFunctionEntered() {
        prefs.setBooleanValue(DIALER_IS_ENTER_CLEAN_CONTACTS_FUNCTION_KEY, true);
    }

    @Override
    public boolean isFirstShowDialpad() {
        return prefs.getBooleanValue(DIALER_IS_FIRST_SHOW_DIALPAD_KEY, false);
    }

    @Override
    public void setFirstShowDialpad(boolean isFirstShowDialpad) {
        // Unlike the mark methods, this writes whatever value is passed, so the flag can be
        // cleared again.
        prefs.setBooleanValue(DIALER_IS_FIRST_SHOW_DIALPAD_KEY, isFirstShowDialpad);
    }

    @Override
    public boolean isFavoriteToastShown() {
        return prefs.getBooleanValue(DIALER_GUIDE_FAVORITE_TOAST_KEY, false);
    }

    @Override
    public void markFavoriteToastShown() {
        prefs.setBooleanValue(DIALER_GUIDE_FAVORITE_TOAST_KEY, true);
    }
}
