package com.welrovan.dialer.guide;

/**
 * Persisted flags of the dialer's first-use tips: which were shown and which features were used.
 */
public interface GuideStateStore {
    boolean isDescriptionShown();

    boolean isChangeThemeShown();

    boolean isCleanContactsShown();

    boolean isSettingsToastShown();

    void markDescriptionShown();

    void markChangeThemeShown();

    void markCleanContactsShown();

    void markSettingsToastShown();

    boolean isChangeThemeFunctionEntered();

    void markChangeThemeFunctionEntered();

    boolean isCleanContactsFunctionEntered();

    void markCleanContactsFunctionEntered();

    boolean isFirstShowDialpad();

    void setFirstShowDialpad(boolean isFirstShowDialpad);

    boolean isFavoriteToastShown();

    void markFavoriteToastShown();
}
