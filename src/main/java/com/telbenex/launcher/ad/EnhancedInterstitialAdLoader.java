package com.telbenex.launcher.ad;

import android.content.Context;

/**
 * The interstitial loader used while ads are enabled: it starts loading as soon as it is made,
 * so the ad is ready when the screen asks for it.
 */
public class EnhancedInterstitialAdLoader extends InterstitialAdLoader {
    public EnhancedInterstitialAdLoader(Context context, String unitId) {
        super(context, unitId);
        preloadAd();
    }
}
