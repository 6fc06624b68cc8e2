package com.telbenex.launcher.business;

import com.alterel.ui.app.market.Ad;
import com.cmcm.adsdk.nativead.NativeAd2;
import com.telbenex.launcher.business.ads.LauncherAd;

/**
 * Wraps a loaded native ad as a market Ad (a LauncherAd holding the native ad).
 */
public class AdConverter {
    public static Ad toAd(NativeAd2 nativeAd) {
        LauncherAd ad = new LauncherAd();
        ad.setNativeAd(nativeAd);
        return ad;
    }
}
