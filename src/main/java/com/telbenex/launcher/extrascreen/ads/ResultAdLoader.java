/*
 * Wraps one NativeAdManager for the ad on a result page, keyed to the page number given at
 * construction. loadAd only starts the load, adLoaded passes the news to the callback, and a click
 * is logged under the same event as CleanAdLoader. Load failures reach no one.
 */
package com.telbenex.launcher.extrascreen.ads;

import com.cmcm.adsdk.nativead.INativeAdListListener;
import com.cmcm.adsdk.nativead.NativeAd2;
import com.cmcm.adsdk.nativead.NativeAdManager;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.action.AdTypeMapper;
import com.telbenex.launcher.ad.AdLoaderFactory;

/**
 * The native ad shown on a result page (boost page 1, battery page 2).
 */
public class ResultAdLoader implements INativeAdListListener {
    private final int page;
    private NativeAdManager adManager;
    private ResultAdCallback callback;

    public interface ResultAdCallback {
        void onCardAdReady();
    }

    public ResultAdLoader(int page) {
        this.page = page;
        // Uses its own fixed placement id, which is different from CleanAdLoader's.
        adManager = AdLoaderFactory.createInterstitialAd(LauncherApplication.getInstance(), "3254105");
        adManager.setNativeAdListener(this);
    }

    public void setCallback(ResultAdCallback callback) {
        this.callback = callback;
    }

    public void loadAd() {
        if (adManager != null) {
            // Unlike CleanAdLoader.loadAd, this sends no request report.
            adManager.loadAd();
        }
    }

    /** The ad network's type code reported with the ad. */
    public static int getAdType(NativeAd2 ad) {
        return AdTypeMapper.getAdTypeCode(ad);
    }

    public NativeAd2 getAd() {
        return adManager != null ? adManager.getAd() : null;
    }

    @Override
    public void adLoaded() {
        if (callback != null) {
            callback.onCardAdReady();
        }
    }

    @Override
    public void adFailedToLoad(int code) {
    }

    @Override
    public void onLoadProcess() {
    }

    @Override
    public void adClicked(NativeAd2 ad) {
        // The page number is sent as the scene with action "4", the same values
        // CleanAdLoader.adClicked uses.
        UserBehaviorIpcManager.getInstance().report(false, "launcher_cleanspeed_resultpage_ad",
                "scene", String.valueOf(page), "action", "4");
    }

    public void destroy() {
        // Clears the callback before destroying the manager, so no late adLoaded reaches a page
        // that has gone.
        callback = null;
        if (adManager != null) {
            adManager.onDestroy();
            adManager.setNativeAdListener(null);
        }
    }
}
