package com.cmcm.adsdk.nativead;

/**
 * Result of a list load by NativeAdListManager; onLoadProcess is told as each ad arrives.
 */
public interface INativeAdListListener extends NativeAdListener {

    void onLoadProcess();
}
