package com.cmcm.orion.picks.api;

/**
 * The splash ad; OrionSplashView tells its host through SplashAdListener.
 */
public class OrionSplashAd {

    public interface SplashAdListener {
        /** The ad was seen. */
        void onAdImpression();

        /** The ad's time ran out or it left the screen. */
        void onEndAdImpression();

        void onClick();

        void onSkipClick();
    }
}
