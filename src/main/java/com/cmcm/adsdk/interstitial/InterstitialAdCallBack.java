package com.cmcm.adsdk.interstitial;

/**
 * Events of an interstitial ad.
 */
public interface InterstitialAdCallBack {

    void onAdLoaded();

    void onAdLoadFailed(int errorCode);

    void onAdClicked();

    void onAdDisplayed();

    void onAdDismissed();
}
