package com.telbenex.launcher.extrascreen.extrapage.data;

import com.telbenex.launcher.extrascreen.extrapage.bean.ExtraThemeBean;

/**
 * Gets one recommended theme for a slot of the card page's theme card, or the failure.
 */
public interface ExtraPageDataListener {
    void onDataLoaded(ExtraThemeBean bean);

    void onDataFailed();
}
