/*
 * Builds ad loaders, choosing between an enhanced and a default implementation for interstitial,
 * native-list and news-flow ads. Each of these kinds has an overload that reads the choice from
 * AdSettings at call time and one that takes it as a flag, so callers can force a mode. Single
 * native ad managers have no such choice.
 */
package com.telbenex.launcher.ad;

import android.content.Context;

import com.cmcm.adsdk.nativead.INativeAdListListener;
import com.cmcm.adsdk.nativead.NativeAdListManager;
import com.cmcm.adsdk.nativead.NativeAdManager;
import com.cmcm.adsdk.nativead.NewsFlowAdsLoader;
import com.telbenex.launcher.AdSettings;

public class AdLoaderFactory {
    /**
     * Reads the enhanced-mode setting on every call, so a change in AdSettings affects loaders
     * created afterwards but not ones already returned.
     */
    public static InterstitialAdLoader createInterstitialAd(Context context, String unitId) {
        return createInterstitialAd(context, unitId, AdSettings.getInstance().isEnhancedModeEnabled());
    }

    public static InterstitialAdLoader createInterstitialAd(Context context, String unitId, boolean useEnhancedMode) {
        if (useEnhancedMode) {
            return new EnhancedInterstitialAdLoader(context, unitId);
        } else {
            return new InterstitialAdLoader(context, unitId);
        }
    }

    public static NativeAdManager createNativeAdManager(Context context, String unitId) {
        return new NativeAdManager(context, unitId);
    }

    public static NativeAdListManager createNativeAdListManager(
            Context context, String unitId, INativeAdListListener listener) {
        return createNativeAdListManager(context, unitId, listener, AdSettings.getInstance().isEnhancedModeEnabled());
    }

    public static NativeAdListManager createNativeAdListManager(
            Context context, String unitId, INativeAdListListener listener, boolean useEnhancedMode) {
        if (useEnhancedMode) {
            return new EnhancedNativeAdListManager(context, unitId, listener);
        } else {
            // Only the default path wraps the listener, tagged with the unit id; the enhanced
            // manager receives the caller's listener unwrapped.
            NativeAdListListenerWrapper listenerWrapper = new NativeAdListListenerWrapper(listener, unitId);
            return new NativeAdListManager(context, unitId, listenerWrapper);
        }
    }

    public static NewsFlowAdsLoader createNewsFlowAdsLoader(Context context, String unitId, int count) {
        return createNewsFlowAdsLoader(context, unitId, count, AdSettings.getInstance().isEnhancedModeEnabled());
    }

    /**
     * count is passed unchanged to whichever loader is built, and no range check happens here.
     */
    public static NewsFlowAdsLoader createNewsFlowAdsLoader(Context context, String unitId, int count, boolean useEnhancedMode) {
        if (useEnhancedMode) {
            return new EnhancedNewsFlowAdsLoader(context, unitId, count);
        } else {
            return new DefaultNewsFlowAdsLoader(context, unitId, count);
        }
    }
}
