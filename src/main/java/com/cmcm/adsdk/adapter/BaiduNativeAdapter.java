/*
 * Adapts a third-party native ad SDK to the adapter contract. loadNativeAd checks the extras and
 * builds an inner wrapper. The wrapper's loadAd reads the placement id, load size and cache time,
 * creates a g, registers itself through a(...) and calls c(). Results come back to the wrapper's
 * own callbacks: onAdLoaded copies title, images, body, call to action and rating into the base ad
 * before notifying, and onError forwards the error code. Click forwarding on a view is attached
 * only when registerViewForInteraction runs after a load.
 */
package com.cmcm.adsdk.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.cmcm.adsdk.Const;
import com.duapps.ad.b_2;
import com.duapps.ad.c_2;
import com.duapps.ad.d_2;
import com.duapps.ad.entity.a.a_2;
import com.duapps.ad.g;

import java.util.Map;

public class BaiduNativeAdapter extends NativeloaderAdapter {
    private static final String LOG_TAG = "BaiduNativeAdapter";

    @Override
    public void loadNativeAd(@NonNull final Context context, @NonNull Map<String, Object> extras) {
        if (!extrasAreValid(extras)) {
            notifyNativeAdFailed(String.valueOf(Const.ERROR_BAD_EXTRAS));
            return;
        }
        // Bad extras make loadAd throw: a missing or non-Integer load size, a missing or non-Long
        // cache time, or a non-numeric placement id. Each such exception is caught here and
        // reported as failure 10009.
        try {

            new BaiduNativeAd(context, extras).loadAd();
        } catch (Exception e) {
            log("load ad error : internal error");
            notifyNativeAdFailed(String.valueOf(10009));

        }

    }

    /**
     * Acts both as the ad handed to callers and as the d_2 listener, so callbacks for its own g
     * land on this object.
     */
    private class BaiduNativeAd extends CMBaseNativeAdWithReport implements d_2 {
        public BaiduNativeAd(@NonNull Context context, @Nullable Map<String, Object> extras) {
            mContext = context;
            mExtras = extras;
        }

        private Context mContext;
        private Map<String, Object> mExtras;
        private g mNativeAd;


        @Override
        public void handleClick() {
            // do nothing
        }

        private void setUpData(@NonNull g nativeAd) {
            setTitle(nativeAd.d());
            setAdCoverImageUrl(nativeAd.g());
            setAdIconUrl(nativeAd.f());
            setAdCallToAction(nativeAd.i());
            setAdBody(nativeAd.e());
            setAdStarRate(nativeAd.h());
        }

        public void loadAd() {

            for (Map.Entry<String, Object> entry : mExtras.entrySet()) {
                Log.e("szxaxaxax", "key,:" + entry.getKey() + ",value:" + entry.getValue());
            }

            // The placement id must be a decimal string because it is parsed to int below, and the
            // unboxing casts need an Integer load size and a Long cache time.
            String interstitial = (String) mExtras.get("placementid");
            int loadsIZE = (Integer) mExtras.get("load_size");
            long cacheTime = (long) mExtras.get("cache_time");
            if (cacheTime > 0) {
                setCacheTime(cacheTime);
            }
            Log.e("szxaxaxax", "loadsIZE:" + loadsIZE);
            mNativeAd = new g(mContext, Integer.parseInt(interstitial), loadsIZE);

            mNativeAd.a(BaiduNativeAd.this);
            mNativeAd.c();
        }

        @Override
        public boolean registerViewForInteraction(View view) {
            // Needs both a g and a non-null j(), so nothing is registered before a successful
            // load; true is returned either way.
            if (mNativeAd != null && mNativeAd.j() != null && view != null) {
                mNativeAd.j().a(view);
                mNativeAd.j().a(new c_2() {
                    @Override
                    public void onAdLoaded(a_2 duAdEntity) {

                    }

                    @Override
                    public void onAdError(b_2 duAdError) {

                    }

                    @Override
                    public void onAdClick() {
                        log("click ad in sdk");
                        notifyNativeAdClick(BaiduNativeAd.this);
                    }
                });
            }


            log("registerView ad in sdk");
            return true;
        }

        @Override
        public void unregisterView() {
            if (mNativeAd != null) {
                mNativeAd.b();
            }

            log("unregisterView ad in sdk");
        }

        @Override
        public Object getAdObject() {
            return mNativeAd;
        }

        @Override
        public String getAdTypeName() {
            return "bd";
        }


        /**
         * Forwards the code from a() as text, for example 1001 becomes "1001"; the text from b()
         * is only logged.
         */
        @Override
        public void onError(g duNativeAd, b_2 duAdError) {
            log("load ad failed in sdk : " + duAdError.b());
            Log.e("szxaxaxax", "onAdError:" + duAdError.b());
            notifyNativeAdFailed("" + duAdError.a());
        }

        @Override
        public void onAdLoaded(g nativeAd) {
            log("load ad success in sdk " + nativeAd.d());
            // Success needs the delivered object to equal the one this wrapper created and its a()
            // to return true; every other case reports "response is null".
            if (mNativeAd.equals(nativeAd)) {
                if (mNativeAd.a()) {
                    setUpData(nativeAd);
                    notifyNativeAdLoaded(this);
                } else {
                    notifyNativeAdFailed("response is null");
                }
            } else {
                notifyNativeAdFailed("response is null");
            }
        }

        @Override
        public void onClick(g nativeAd) {
            notifyNativeAdClick(this);
        }


    }

    @Override
    public String getAdKeyType() {
        return "bd";
    }

    /**
     * 1,800,000 ms is 30 minutes.
     */
    @Override
    public long getDefaultCacheTime() {
        return 1800000L;
    }

    /**
     * Source "bd" maps to the base package alone; any other source is appended after a dot, so
     * "xy" gives the base followed by ".xy". A null source throws here.
     */
    @Override
    public String getReportPkgName(String source){
        if (source.equals("bd")) {
            return "com.baidu.ad";
        }
        return String.format("%s.%s", "com.baidu.ad", source);
    }

    @Override
    public int getReportRes(String sourceHead) {
        return 3008;
    }

    private void log(String message) {
    }
}
