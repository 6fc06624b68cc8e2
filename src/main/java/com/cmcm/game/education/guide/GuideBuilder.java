package com.cmcm.game.education.guide;

import android.graphics.Rect;

/**
 * One step of a guide scene: built by chaining the show and set calls, then driven by the scene
 * as it comes to the top of the scene's stack.
 */
public interface GuideBuilder {
    GuideBuilder showImageMask(String colorString);

    GuideBuilder showRectMask(Rect area, boolean blocksTouch, int radius);

    GuideBuilder showHand(int x, int y);

    GuideBuilder setMessage(String msg);

    GuideBuilder showIcon(float startX, float endX, float startY, float endY, int iconId, int stepIndex, boolean dismiss);

    GuideBuilder showNoviceTip(boolean hasHelperIcon, String message);

    void setVisibility(int visibility);

    boolean hasMessage();

    boolean isAnimating();

    /** The id of the event that completes this step. */
    int getMaskRadius();

    boolean isPendingClick();

    void onClick();

    void onActivate();

    void onResume();

    void onRelease();

    void onShow();

    void onHide();

    void onDestroy();
}
