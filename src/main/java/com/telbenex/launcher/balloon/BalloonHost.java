package com.telbenex.launcher.balloon;

/**
 * What holds the floating balloon (CmBalloonView) for BalloonSwitcher: it shows, hides, pauses
 * and resumes it; its host view places the balloon over the clock widget.
 */
public interface BalloonHost {

    interface BalloonHostView {
        void setBalloonVisibility(int visibility);
    }

    BalloonHostView getHostView();

    boolean isAvailable();

    void showBalloon();

    void hideBalloon();

    void pauseBalloon();

    void resumeBalloon(boolean animate);
}
