package com.cmcm.ads.base;

import com.cmcm.adsdk.nativead.NativeAdListener;

/**
 * The native-ad load listener under the name the menu's preloader uses.
 */
public interface NativeAdLoadListener extends NativeAdListener {
}
