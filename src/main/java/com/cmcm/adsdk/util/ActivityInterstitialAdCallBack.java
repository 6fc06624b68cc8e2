package com.cmcm.adsdk.util;

import android.app.Activity;

import com.cmcm.adsdk.interstitial.InterstitialAdCallBack;

/**
 * An interstitial callback that also names the activity the ad shows over.
 */
public interface ActivityInterstitialAdCallBack extends InterstitialAdCallBack {

    Activity getActivity();
}
