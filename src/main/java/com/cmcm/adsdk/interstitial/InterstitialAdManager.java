package com.cmcm.adsdk.interstitial;

import android.content.Context;

import com.cmcm.adsdk.Const;
import com.cmcm.adsdk.nativead.CMNativeAd;
import com.cmcm.adsdk.nativead.NativeAd2;
import com.cmcm.adsdk.nativead.NativeAdListener;
import com.cmcm.adsdk.nativead.NativeAdManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads an interstitial ad for a position through its waterfall and shows it when asked. The
 * interstitial networks get the callback in their extras, so they report display and dismissal
 * themselves.
 */
public class InterstitialAdManager extends NativeAdManager {

    private InterstitialAdCallBack callBack;

    public InterstitialAdManager(Context context, String posId) {
        super(context, posId);
        setNativeAdListener(new NativeAdListener() {
            @Override
            public void adLoaded() {
                if (callBack != null) {
                    callBack.onAdLoaded();
                }
            }

            @Override
            public void adFailedToLoad(int errorCode) {
                if (callBack != null) {
                    callBack.onAdLoadFailed(errorCode);
                }
            }

            @Override
            public void adClicked(NativeAd2 ad) {
                if (callBack != null) {
                    callBack.onAdClicked();
                }
            }
        });
    }

    public void setInterstitialCallBack(InterstitialAdCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void loadAd() {
        Map<String, Object> extras = new HashMap<String, Object>();
        if (callBack != null) {
            extras.put(Const.KEY_EXTRA_OBJECT, callBack);
        }
        load(1, extras);
    }

    public boolean isReady() {
        return peekAd() != null;
    }

    /**
     * The network of the ad ready to show, or "" when none is.
     */
    public String getCacheAdType() {
        CMNativeAd ad = peekAd();
        return ad == null ? "" : ad.getAdTypeName();
    }

    /**
     * Shows the ready ad; false when none is loaded.
     */
    public boolean showAd() {
        NativeAd2 ad = getAd();
        if (ad == null) {
            return false;
        }
        return ad.registerViewForInteraction(null);
    }
}
