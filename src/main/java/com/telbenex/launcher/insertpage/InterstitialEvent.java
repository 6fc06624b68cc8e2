package com.telbenex.launcher.insertpage;

/**
 * Posted on the EventBus when an activity other than an interstitial ad starts from the launcher
 * (true), so a pending start-page interstitial is not shown over it.
 */
public class InterstitialEvent {
    private final boolean activityStarted;

    public InterstitialEvent(boolean activityStarted) {
        this.activityStarted = activityStarted;
    }

    public boolean isActivityStarted() {
        return activityStarted;
    }
}
