package com.welrovan.dialer.guide;

import android.widget.PopupWindow;

/**
 * Shows and hides the dialer's first-use tips, in order: description, theme, clean, settings;
 * the favourite tip belongs to the detail screens.
 */
public interface GuideController {
    void showDescriptionTip();

    void hideDescriptionTip(boolean onPause);

    void showThemeTip();

    void hideThemeTip(boolean onPause);

    void hideCleanTip();

    void showSettingsTip(PopupWindow menu, int[] menuArea);

    void hideSettingsTip();

    void hideAllTips();

    void cancelPendingMessages();

    boolean isDescriptionShown();

    void hideFavoriteTip();
}
