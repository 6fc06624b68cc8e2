package com.telbenex.launcher.ad;

import android.content.Context;

import com.cmcm.adsdk.nativead.NativeAdManager;

/**
 * Loads the single native ad shown full screen at a placement (unit id).
 */
public class InterstitialAdLoader extends NativeAdManager {
    public InterstitialAdLoader(Context context, String unitId) {
        super(context, unitId);
    }
}
