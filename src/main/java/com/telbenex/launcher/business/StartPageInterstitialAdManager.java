package com.telbenex.launcher.business;

import android.content.Context;

import com.cmcm.adsdk.interstitial.InterstitialAdManager;

/**
 * The start page's full-screen ad at its placement.
 */
public class StartPageInterstitialAdManager extends InterstitialAdManager {
    public StartPageInterstitialAdManager(Context context, String placementId) {
        super(context, placementId);
    }
}
