/*
 * Adapts an external interstitial ad SDK to the native-loader framework. loadNativeAd validates
 * the extras, stores the context and placement id, and registers an SDK listener. It then either
 * loads at once or starts SDK setup through initDisplayIo, whose onInit callback performs the
 * load. Listener callbacks report results through ReportManagers and pass success, failure,
 * display, dismissal and clicks to the loader or to an optional InterstitialAdCallBack.
 * mController, mContext and placementid are mutable state shared between the adapter and its ad
 * object, which shows the ad and tears the controller down.
 */
package com.cmcm.adsdk.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.cmcm.adsdk.Const;
import com.cmcm.adsdk.interstitial.InterstitialAdCallBack;
import com.cmcm.adsdk.util.ReportManagers;
import com.cmcm.adsdk.nativead.NativeAd2;

import io.display.sdk.c_2;

import java.util.Map;

public class DisplayIoAdapter extends NativeloaderAdapter {

    private static final String TAG = "DisplayIoAdapter";
    private Context mContext;
    /**
     * Obtained in loadNativeAd and set to null by unregisterView. After that, loadDioAd,
     * initDisplayIo and registerViewForInteraction do nothing until the next load.
     */
    private io.display.sdk.a_2 mController;
    /**
     * Set only when the extras hold an InterstitialAdCallBack under extra_object; otherwise any
     * value from an earlier load stays in place.
     */
    private InterstitialAdCallBack mInterstitialAdCallBack;
    private DisplayIoInterstitialAd displayIoInterstitialAd;
    private String placementid;

    @Override
    public void loadNativeAd(@NonNull final Context context, @NonNull final Map<String, Object> localExtras) {

        // Invalid extras fail before any field is assigned or the SDK is touched.
        if (!extrasAreValid(localExtras)) {
            notifyNativeAdFailed(String.valueOf(Const.ERROR_BAD_EXTRAS));
            return;
        }

        if (localExtras.containsKey("extra_object")) {
            Object extraObject = localExtras.get("extra_object");
            if (extraObject instanceof InterstitialAdCallBack) {
                mInterstitialAdCallBack = (InterstitialAdCallBack) extraObject;
            }
        }
        mContext = context;
        // If placementid is absent this is null, and loadDioAd and registerViewForInteraction then
        // skip their SDK calls.
        placementid = (String) localExtras.get("placementid");

        mController = io.display.sdk.a_2.b();

        // The listener is registered before the branch below, so callbacks from both the direct
        // load and the deferred init path reach it.
        mController.a(new c_2() {
            @Override
            public void onInit() {
                // Only load here when this adapter started the SDK initialization itself
                if (isInnerInit) {
                    // Cleared before loading so that a repeated onInit does not start a second
                    // load.
                    isInnerInit = false;
                    setLoadReport(context);
                    loadDioAd(placementid);
                }
            }

            @Override
            public void onInitError(String s) {

                notifyNativeAdFailed("InitError：" + s);

            }

            @Override
            public void onAdReady(String s) {
                // Result codes used by this listener: "1" when an ad is ready, "2" for no ads and
                // "3" for a failed show; the error code is always "0".
                setResultReport(context, "1", "0");
                // A new ad object is made on each ready callback, and clicks go to the most recent
                // one.
                displayIoInterstitialAd = new DisplayIoInterstitialAd();
                notifyNativeAdLoaded(displayIoInterstitialAd);

            }

            @Override
            public void onAdCompleted(String s) {

                // Callback when the ad playback is
                // completed

            }

            @Override
            public void onNoAds(String s) {
                setResultReport(context, "2", "0");
                notifyNativeAdFailed("NoAds：" + s);
            }

            @Override
            public void onAdClose(String s) {
                // Callback when the ad is closed

                if (mInterstitialAdCallBack != null) {
                    mInterstitialAdCallBack.onAdDismissed();
                }

            }

            @Override
            public void onAdFailedToShow(String s) {
                // Showing the ad failed

                setResultReport(context, "3", "0");
                notifyNativeAdFailed("AdFailedToShow：" + s);
            }

            @Override
            public void onAdShown(String s) {

                if (mInterstitialAdCallBack != null) {
                    mInterstitialAdCallBack.onAdDisplayed();
                }
            }

            @Override
            public void onAdClick(String s) {
                // Callback when clicking on ads is
                // triggered

                if (displayIoInterstitialAd != null) {
                    displayIoInterstitialAd.notifyNativeAdClick(displayIoInterstitialAd);
                }

            }
        });

        // Loads at once when the controller's c() returns true. Otherwise initDisplayIo sets
        // isInnerInit, so onInit later writes the load report and loads.
        if (mController != null && mController.c()) {
            setLoadReport(context);
            loadDioAd(placementid);
        } else {
            initDisplayIo(context);
        }
    }

    private boolean isInnerInit = false;

    private void loadDioAd(String unitId) {

        if (mController != null && !TextUtils.isEmpty(unitId)) {
            mController.d(unitId);
        }

    }

    /**
     * Initializes the display.io SDK
     */
    private void initDisplayIo(Context context) {

        // isInnerInit is set only when an init call is actually issued, so onInit loads only in
        // that case.
        if (mController != null && !mController.c()) {
            isInnerInit = true;
            mController.a(context, "6512");
        }
    }


    protected class DisplayIoInterstitialAd extends CMBaseNativeAdWithReport implements NativeAd2.ImpressionListener {

        @Override
        public void handleClick() {

        }

        @Override
        public Object getAdObject() {
            return mController;
        }

        @Override
        public boolean registerViewForInteraction(View view) {

            // The show call needs c(placementid) to be true and a non-empty placement id. The
            // method returns true either way.
            if (mController != null && mController.c(placementid)) {
                if (!TextUtils.isEmpty(placementid)) {
                    mController.b(mContext, placementid);
                }
            }

            return true;

        }

        @Override
        public void unregisterView() {

            if (mController != null) {
                // Clears the adapter's shared fields, so a new loadNativeAd is needed before
                // another ad can be shown.
                mController.k();
                mController = null;
                mContext = null;
                placementid = null;
            }

        }


        @Override
        public void onLoggingImpression() {
            if (mImpressionListener != null) {
                mImpressionListener.onLoggingImpression();
            }
        }

        @Override
        public boolean isNativeAd() {
            return false;
        }

        @Override
        public String getAdTypeName() {
            return "dio";
        }
    }


    private ReportManagers reportManagers;

    /**
     * 加载统计
     */
    private void setLoadReport(Context context) {

        // Created by whichever report runs first and then reused, so the load and result reports
        // share one object and its start time.
        if (reportManagers == null) {
            reportManagers = new ReportManagers(getAdKeyType(), context);
        }
        reportManagers.setAction("1");
        reportManagers.setStartTime(System.currentTimeMillis());
        reportManagers.setAdapterReport();
    }


    /**
     * 结果统计
     */
    private void setResultReport(Context context, String result, String errorCode) {

        if (reportManagers == null) {
            reportManagers = new ReportManagers(getAdKeyType(), context);
        }
        reportManagers.setAction("2");
        reportManagers.setErrorCode(errorCode);
        reportManagers.setEndTime(System.currentTimeMillis());
        reportManagers.setResult(result);
        reportManagers.setAdapterReport();
    }


    @Override
    public String getAdKeyType() {
        return "dio";
    }

    @Override
    public long getDefaultCacheTime() {
        // Two hours in milliseconds: 2 × 3600 × 1000 = 7,200,000.
        return 2 * 3600 * 1000L;
    }

    @Override
    public String getReportPkgName(String s) {
        return "io.display.sdk";
    }

    @Override
    public int getReportRes(String s) {

        return 6512;
    }
}
