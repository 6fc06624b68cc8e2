package com.telbenex.launcher.business;

import com.cmcm.adsdk.nativead.NativeAd2;
import com.telbenex.business.sdk.BusinessItem;
import com.telbenex.launcher.business.ads.AdItemWrapper;

/**
 * Turns a loaded native ad into the business item the search SDK and the boost screens show.
 */
public class BusinessItemFactory {
    public static BusinessItem create(NativeAd2 nativeAd) {
        return new AdItemWrapper(AdConverter.toAd(nativeAd), false);
    }
}
