package com.adsdk;

/**
 * Told when an ad click has been handled (null when nothing was opened in the store).
 */
public interface ExtraPageAdapter {

    void onClickFinish(ClickResult result);
}
