package com.telbenex.launcher;

/**
 * A page over the home screen (the card page): while it shows, the dock and the page indicator
 * step back so that only the page is in front.
 */
public class OverlayManager {
    private final Launcher launcher;

    public OverlayManager(Launcher launcher) {
        this.launcher = launcher;
    }

    public void setOverlayVisible(boolean visible) {
        float alpha = visible ? 0f : 1f;
        launcher.getHotseat().setAlpha(alpha);
        launcher.getPageIndicator().setAlpha(alpha);
    }
}
