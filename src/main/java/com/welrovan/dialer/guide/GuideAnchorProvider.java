package com.welrovan.dialer.guide;

import android.view.View;

/**
 * GuideAnchorProvider lets Activities who want to provide
 * the anchors of the tips implement it.
 */
public interface GuideAnchorProvider {
    /**
     * Return the anchor of the change theme tip.
     *
     * @return the anchor of the change theme tip.
     */
    View getThemeButton();

    /**
     * Return the anchor of the clean contacts tip.
     *
     * @return the anchor of the clean contacts tip.
     */
    View getCleanButton();
}
