package com.cmcm.adsdk.nativead;

/**
 * Result of a native ad load by NativeAdManager.
 */
public interface NativeAdListener {

    void adLoaded();

    void adFailedToLoad(int errorCode);

    void adClicked(NativeAd2 ad);
}
