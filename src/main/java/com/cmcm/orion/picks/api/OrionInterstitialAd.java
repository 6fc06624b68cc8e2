/*
 * Wraps an OrionNativeAd to load, check and show an interstitial, reporting events to an
 * InterstitialAdListener. loadAd asks for 10 ads. On success it confirms that a cover image URL
 * exists and that an image loader is registered, starts prefetching the cover and icon, and only
 * then calls onAdLoaded. showAd hands the held ad and the listener to PicksInterstitialActivity
 * and then releases the ad.
 */
package com.cmcm.orion.picks.api;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.orion.adsdk.OrionSdk;
import com.cmcm.orion.picks.impl.PicksInterstitialActivity;
import com.cmcm.launcher.utils.logging.Logger2;
import com.cmcm.launcher.utils.ThreadUtils;

/**
 * 插页广告 展示类
 */
public class OrionInterstitialAd {

    private Context context;
    /**
     * Holds the loaded ad between loadAd and showAd; it is cleared on failure and after showing.
     */
    private OrionNativeAd nativeAd;
    private String adId;
    private InterstitialAdListener listener;

    /**
     * 插页广告请求
     */
    public OrionInterstitialAd(Context context, String adId) {
        this.context = context;
        this.adId = adId;
    }

    /**
     * 加载插页广告
     */
    public void loadAd() {
        Logger2.info("OrionInterstitialAd", adId + " loadAd");
        // An ad from an earlier load that is still available is reported again without a new
        // request.
        if (null != nativeAd && nativeAd.isAvailAble()) {
            notifyAdLoaded();
            return;
        }

        OrionNativeAd ad = new OrionNativeAd(adId);
        // 请求广告数量10
        ad.setRequestAdNum(10);
        ad.setListener(new OrionNativeAd.OrionNativeListener() {
            @Override
            public void onAdLoaded(final OrionNativeAd ad) {
                nativeAd = ad;
                if (nativeAd != null) {
                    // The image check runs in a task posted through ThreadUtils, not inside the
                    // load callback.
                    ThreadUtils.prepare();
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            boolean result = loadNativeInterstitialImage();
                            if (result) {
                                notifyAdLoaded();
                            } else {
                                // A failed image check is reported as -1 and drops the ad, so
                                // isReady becomes false.
                                nativeAd = null;
                                if (null != listener) {
                                    listener.onAdLoadFailed(-1);
                                }
                            }
                        }
                    });
                } else {
                    onFailed(-1);
                }
            }

            @Override
            public void onFailed(int err) {
                nativeAd = null;
                if (null != listener) {
                    listener.onAdLoadFailed(err);
                }
            }
        });
        ad.load();
    }

    private void notifyAdLoaded() {
        if (null != listener) {
            listener.onAdLoaded();
        }
    }

    /**
     * 广告是否可展示
     */
    public boolean isReady() {
        return null != nativeAd && (nativeAd.isAvailAble());
    }

    /**
     * 展示广告
     */
    public void showAd() {
        if (null != nativeAd) {
            PicksInterstitialActivity.launch(context, nativeAd, listener);
            // Once the ad is handed to the activity it is cleared, so each show needs a new loadAd
            // and isReady stays false until then.
            nativeAd = null;
        }
    }

    /**
     * Returns true only when the ad has a cover image URL and OrionSdk has an image download
     * listener. It then requests the cover and icon bitmaps with null callbacks, so the return
     * value does not depend on whether those fetches succeed.
     */
    public boolean loadNativeInterstitialImage() {
        Logger2.info("CMCMADSDK", "loadNativeInterstitial");
        if (nativeAd == null || TextUtils.isEmpty(nativeAd.getCoverImageUrl())) {
            Logger2.info("CMCMADSDK", "interstitial ad  cover image is null");
            return false;
        }
        if (OrionSdk.getImageDownloadListener() != null) {
            if (nativeAd != null) {
                OrionSdk.getImageDownloadListener().getBitmap(nativeAd.getCoverImageUrl(), null);
                OrionSdk.getImageDownloadListener().getBitmap(nativeAd.getIconUrl(), null);
            }
            return true;
        } else {
            Logger2.warn("CMCMADSDK", "no image loader, interstitial must set image loader");
            return false;
        }
    }

    /**
     * 设置插页广告事件监听
     *
     * @param listener 插页广告交互监听
     */
    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * 设置遮罩点击是否有效
     *
     * @param clickable 是否设置遮罩点击有效
     */
    public void setInterstitialOverClickEnable(boolean clickable) {
        // The setting goes to the activity class rather than being stored in this object.
        PicksInterstitialActivity.setRootClickable(clickable);
    }
}
