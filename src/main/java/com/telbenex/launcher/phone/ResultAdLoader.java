/*
 * Wraps one NativeAdManager for a fixed placement and caches the last ad it produced. loadAd
 * requests a new ad only when none is cached or the cached one has expired. adLoaded stores the ad
 * and signals the listener, but only while a listener is still held, so setListener must come
 * before loading. Load failures are reported as user-behaviour events. clear releases the manager
 * and sets a flag so that any later failure reports reason "3".
 */
package com.telbenex.launcher.phone;

import com.cmcm.adsdk.nativead.INativeAdListListener;
import com.cmcm.adsdk.nativead.NativeAdManager;
import com.cmcm.adsdk.nativead.NativeAd2;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.ad.AdLoaderFactory;

import java.lang.ref.SoftReference;

public class ResultAdLoader implements INativeAdListListener {
    /**
     * A soft reference, so the loader does not keep the listener alive on its own.
     */
    private SoftReference<ResultAdListener> listener;
    private NativeAdManager adManager;

    private NativeAd2 ad;

    private String placementId = "3254102";
    private boolean clearing = false;

    public ResultAdLoader() {
        adManager = AdLoaderFactory
                .createInterstitialAd(LauncherApplication.getInstance(), placementId);
        adManager.setNativeAdListener(this);
    }

    public void loadAd() {
        logDebug("loadAd ");
        if (ad == null || ad.hasExpired()) {
            adManager.loadAd();
        } else {
            logDebug("loadAd = " + ad.getAdTitle());
        }
    }

    /**
     * Defaults to "2" when no live ad exists. A live "fb" ad gives "3", a live "ab" ad gives "4",
     * and any other type stays "2".
     */
    public String getAdSourceCode() {
        String sourceCode = "2";
        if (ad != null && !ad.hasExpired()) {
            String adType = ad.getAdTypeName();
            if ("ab".equals(adType)) {
                sourceCode = "4";
            } else if ("fb".equals(adType)) {
                sourceCode = "3";
            }
        }
        return sourceCode;
    }

    @Override
    public void onLoadProcess() {
    }

    @Override
    public void adLoaded() {
        // With no listener the result is neither stored nor signalled, so getAd keeps returning
        // the older ad.
        if (listener == null || listener.get() == null) {
            return;
        }

        ad = adManager.getAd();
        logDebug("adLoaded = " + (ad == null ? "null" : ad.getAdTitle()));
        listener.get().onAdReady();

    }

    @Override
    public void adFailedToLoad(int i) {
        logDebug("adFailedToLoad mIsClear = " + clearing + " i = " + i);
        // After clear, every failure is reported with reason "3" whatever its error code.
        if (clearing) {
            UserBehaviorIpcManager.getInstance().report(false,
                    "launcher_resultpage_negativescreen_ad", "uptime2",
                    "" + System.currentTimeMillis() / 1000, "value", "1", "adtype", "0", "show_result",
                    "2", "fail_reason", "3");
            return;
        }
        String reason;
        // Error codes 10004 and 3009 map to reason "1" and all others to "2"; the timestamp is
        // sent in whole seconds.
        if (i == 10004 || i == 3009) {
            reason = "1";
        } else {
            reason = "2";
        }
        UserBehaviorIpcManager.getInstance().report(false,
                "launcher_resultpage_negativescreen_ad", "uptime2",
                "" + System.currentTimeMillis() / 1000, "value", "1", "adtype", "0", "show_result",
                "2", "fail_reason", reason);
    }

    @Override
    public void adClicked(NativeAd2 nativeAd2) {
        if (listener.get() != null) {
            listener.get().onAdClicked();
        }
    }

    public NativeAd2 getAd() {
        // An expired ad is hidden from callers, but the field is kept until loadAd replaces it.
        if (ad != null && ad.hasExpired()) {
            return null;
        }
        return ad;
    }

    /**
     * Drops the listener and the cached ad before destroying the manager, so nothing cached
     * survives the clear.
     */
    public void clear() {
        listener = null;
        ad = null;
        clearing = true;
        adManager.onDestroy();
        adManager.setNativeAdListener(null);
        logDebug("clear");
    }

    public void setListener(ResultAdListener listener) {
        this.listener = new SoftReference<ResultAdListener>(listener);
    }

    private void logDebug(String text) {
    }

    public interface ResultAdListener {
        void onAdReady();

        void onAdClicked();
    }

}
