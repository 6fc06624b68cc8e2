/*
 * Subclasses implement the load and the report and cache metadata, then report results through the
 * protected notify methods. Those forward to the one callback set last; with no callback set,
 * loads and failures are dropped.
 */
package com.cmcm.adsdk.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.adsdk.Const;
import com.cmcm.adsdk.base.CMBaseNativeAd;

import java.util.Map;

/**
 * Loads ads of one network for the mediation core. The core hands in a callback, then calls
 * loadNativeAd with the extras (placement id, load size, ...); the adapter answers through the
 * notify methods.
 */
public abstract class NativeloaderAdapter {

    public interface AdapterCallback {
        void onNativeAdLoaded(NativeloaderAdapter adapter, CMBaseNativeAd ad);

        void onNativeAdFailed(NativeloaderAdapter adapter, String error);

        void onNativeAdClick(NativeloaderAdapter adapter, CMBaseNativeAd ad);
    }

    private AdapterCallback callback;

    /**
     * A later call replaces the earlier callback, and null turns notifications off.
     */
    public void setAdapterCallback(AdapterCallback callback) {
        this.callback = callback;
    }

    public abstract void loadNativeAd(Context context, Map<String, Object> extras);

    public abstract String getAdKeyType();

    public abstract long getDefaultCacheTime();

    public abstract String getReportPkgName(String source);

    public abstract int getReportRes(String source);

    /**
     * Native unless a subclass overrides it for another ad type.
     */
    public Const.AdType getAdType() {
        return Const.AdType.NATIVE;
    }

    /**
     * True only when the extras hold a non-empty String under "placementid"; a value of another
     * type, such as a Long, fails.
     */
    protected boolean extrasAreValid(Map<String, Object> extras) {
        if (extras == null) {
            return false;
        }
        Object id = extras.get(Const.KEY_PLACEMENT_ID);
        return id instanceof String && !TextUtils.isEmpty((String) id);
    }

    protected void notifyNativeAdLoaded(CMBaseNativeAd ad) {
        if (callback != null) {
            callback.onNativeAdLoaded(this, ad);
        }
    }

    protected void notifyNativeAdFailed(String error) {
        if (callback != null) {
            callback.onNativeAdFailed(this, error);
        }
    }

    /**
     * The ad's own click listener hears the click first, and hears it even when no callback is
     * set; ad must not be null.
     */
    protected void notifyNativeAdClick(CMBaseNativeAd ad) {
        ad.notifyNativeAdClick(ad);
        if (callback != null) {
            callback.onNativeAdClick(this, ad);
        }
    }
}
