/*
 * Adapts the myTarget native ad SDK to the loader. loadNativeAd builds a private VKNativeAd from
 * the params map and starts a load, and the SDK then calls onLoad, onNoAd or onClick on that
 * object. onLoad copies the banner's text, image URLs and rating into the ad, keeps the SDK ad and
 * reports the ad as loaded to the outer adapter. Failures go out through the same adapter. Callers
 * later register a view on the loaded ad for clicks and impressions, and unregister it when done.
 */
package com.cmcm.adsdk.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.my.target.nativeads.NativeAd;
import com.my.target.nativeads.banners.NativePromoBanner;

import java.util.Map;

public class VKNativeAdapter extends NativeloaderAdapter {
    private static final String LOG_TAG = "VKNativeLoader";

    /**
     * Reports use a fixed package name and resource id, whatever the ad type passed in.
     */
    @Override
    public String getReportPkgName(String adType) {
        return "com.vk.ad";
    }

    @Override
    public int getReportRes(String adType) {
        return 6038;
    }


    @Override
    public void loadNativeAd(@NonNull final Context context, @NonNull final Map<String, Object> params) {
        try {
            // Any exception from reading params or starting the load is caught here, so a bad
            // placementid or cache_time is reported as a load failure.
            new VKNativeAd(context, params).loadAd();
        } catch (Exception e) {
            log("load ad error : internal error");
            notifyNativeAdFailed("internal error");
        }

    }

    private class VKNativeAd extends CMBaseNativeAdWithReport implements NativeAd.NativeAdListener {

        private NativeAd mNativeAd;

        private Context mContext;
        private Map<String, Object> mExtras;
        private int mSlotId;

        public VKNativeAd(@NonNull Context context, @Nullable Map<String, Object> extras){
            mContext = context;
            mExtras = extras;
        }

        public void loadAd() {
            String placement = (String) mExtras.get("placementid");
            // The placement string is parsed as a decimal int slot id, so "12345" gives 12345;
            // cache_time must be stored as a Long.
            mSlotId = Integer.parseInt(placement);
            setCacheTime((Long)mExtras.get("cache_time"));

            mNativeAd = new NativeAd(mSlotId, mContext);
            mNativeAd.setListener(this);
            // Images are not auto-loaded, so setUpData takes only their URLs, and the tracking
            // environment is turned off before the load starts.
            mNativeAd.setAutoLoadImages(false);
            mNativeAd.setTrackingEnvironmentEnabled(false);
            mNativeAd.load();
        }

        @Override
        public void onLoad(NativeAd mNativeAd) {
            VKNativeAdapter.this.log("load ad success in sdk");
            NativePromoBanner banner = mNativeAd.getBanner();
            setUpData(banner);
            // The SDK instance passed to the callback replaces the field, so getAdObject and view
            // registration use the ad that actually loaded.
            this.mNativeAd = mNativeAd;
            VKNativeAdapter.this.notifyNativeAdLoaded(this);
        }

        @Override
        public void onNoAd(String s, NativeAd nativeAd) {
            VKNativeAdapter.this.log("load ad failed in sdk : " + s);
            VKNativeAdapter.this.notifyNativeAdFailed(s);
        }

        @Override
        public void onClick(NativeAd nativeAd) {
            VKNativeAdapter.this.log("click ad in sdk");
            notifyNativeAdClick(this);
        }

        @Override
        public void handleClick() {

        }

        @Override
        public String getAdTypeName() {
            return AdConstant.AD_VK_KEY;
        }

        @Override
        public boolean registerViewForInteraction(View view) {
            // Registration is skipped when no ad is loaded or the view is null, yet the method
            // returns true either way.
            if (null != mNativeAd && null != view) {
                mNativeAd.registerView(view);
                // The impression is reported only when the view was registered.
                if (mImpressionListener != null) {
                    mImpressionListener.onLoggingImpression();
                }
            }
            VKNativeAdapter.this.log("registerView ad in sdk");
            return true;
        }

        @Override
        public void unregisterView() {
            if (null != mNativeAd) {
                mNativeAd.unregisterView();
            }
            VKNativeAdapter.this.log("unregisterView ad in sdk");
        }

        @Override
        public Object getAdObject() {
            return mNativeAd;
        }

        /**
         * The banner's image and icon must be non-null, because their URLs are read from them
         * directly.
         */
        private void setUpData(@NonNull NativePromoBanner banner){
            setTitle(banner.getTitle());
            setAdCoverImageUrl(banner.getImage().getUrl());
            setAdIconUrl(banner.getIcon().getUrl());
            setAdCallToAction(banner.getCtaText());
            setAdBody(banner.getDescription());
            setAdStarRate(banner.getRating());
        }
    }

    // Logging is disabled.
    private void log(String log) {
    }

    @Override
    public String getAdKeyType() {
        return AdConstant.AD_VK_KEY;
    }

    @Override
    public long getDefaultCacheTime() {
        return AdConstant.AD_VK_CACHETIME;
    }

    private static final  class AdConstant {
        private static final String AD_VK_KEY = "vk";
        /**
         * Three hours in milliseconds: 60*60*1000*3 = 10,800,000, which fits in an int before it
         * widens to long.
         */
        private static final long AD_VK_CACHETIME = 60*60*1000*3;
        private static final String AD_VK_PACKAGE = "com.vk.ad";
        private static final int AD_VK_RES = 6038;

        private AdConstant(){}
    }
}
