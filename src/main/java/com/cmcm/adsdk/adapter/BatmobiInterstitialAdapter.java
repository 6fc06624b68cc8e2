/*
 * Loads a full-screen interstitial through the com.mnt SDK and exposes it as a non-native ad
 * wrapper. loadNativeAd destroys any earlier interstitial, picks up an optional
 * InterstitialAdCallBack from the extras, sends a load report and starts the request. The listener
 * stores the returned interstitial on the adapter, wraps it and sends a result report. The wrapper
 * and the listener share mInterstitialAd: registerViewForInteraction shows it and unregisterView
 * destroys it. Display, dismissal and click events go to the callback and the wrapper's listeners.
 */
package com.cmcm.adsdk.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.cmcm.adsdk.Const;
import com.cmcm.adsdk.base.CMBaseNativeAd;
import com.cmcm.adsdk.interstitial.InterstitialAdCallBack;
import com.cmcm.adsdk.util.ReportManagers;
import com.cmcm.adsdk.nativead.NativeAd2;
import com.mnt.AdError;
import com.mnt.IAdListener;
import com.mnt.MntAdType;
import com.mnt.MntBuild;
import com.mnt.MntInterstitial;
import com.mnt.MntLib;

import java.util.Map;

public class BatmobiInterstitialAdapter extends NativeloaderAdapter {

    /**
     * Created only after a successful load; the show and click callbacks use it.
     */
    private BatmobiInterstitialAd mBatmobiInterstitialAd;
    /**
     * Left over from the previous load when the new extras carry no callback object.
     */
    private InterstitialAdCallBack mInterstitialAdCallBack;
    private MntInterstitial mInterstitialAd;
    private static final String BMI_PKG = "com.batmobi.interstitial";
    /**
     * Created lazily by either report method and then reused, so each report overwrites the
     * action, times and result set by the one before.
     */
    private ReportManagers reportManagers;
    private int BM_RES = 112;

    @Override
    public void loadNativeAd(@NonNull final Context context, @NonNull Map<String, Object> extras) {
        if (!extrasAreValid(extras)) {
            notifyNativeAdFailed(String.valueOf(Const.ERROR_BAD_EXTRAS));
            return;
        }
        // The previous interstitial is destroyed and cleared before a new request, so the wrapper
        // cannot show the old one.
        if (mInterstitialAd != null) {
            mInterstitialAd.onDestory();
            mInterstitialAd = null;
        }
        // An extra_object that is not an InterstitialAdCallBack is ignored.
        if (extras.containsKey("extra_object")) {
            Object extraObject = extras.get("extra_object");
            if (extraObject instanceof InterstitialAdCallBack) {
                mInterstitialAdCallBack = (InterstitialAdCallBack) extraObject;
            }
        }
        MntBuild.Builder builder = new MntBuild.Builder(context, (String) extras.get("placementid"), MntAdType.INTERSTITIAL_320X480.getType(),
                new IAdListener() {
                    @Override
                    public void onAdLoadFinish(Object o) {
                        // Each failure path here reports result "3" with error "0"; only a loaded
                        // MntInterstitial reports "1".
                        if (o == null) {
                            setResultReport(context, "3", "0");
                            notifyNativeAdFailed("Error:Ad object is null");
                            return;
                        }
                        if (o instanceof MntInterstitial) {
                            mInterstitialAd = (MntInterstitial) o;
                            if (mInterstitialAd.isAdLoaded()) {
                                setResultReport(context, "1", "0");
                                mBatmobiInterstitialAd = new BatmobiInterstitialAd();
                                notifyNativeAdLoaded(mBatmobiInterstitialAd);
                            } else {
                                setResultReport(context, "3", "0");
                                notifyNativeAdFailed("ad not loaded");
                            }
                        } else {
                            setResultReport(context, "3", "0");
                            notifyNativeAdFailed("Error:Ad object is not interstitial");
                        }
                    }

                    @Override
                    public void onAdError(AdError error) {
                        // Error code 100002 is reported as result "2" with error "100002". Any
                        // other code gives "3" with that code, and a null error gives "3", "0" and
                        // an empty message.
                        setResultReport(context, getResults(error), getResultsErrorCode(error));
                        notifyNativeAdFailed((error == null) ? "" : error.getMsg());
                    }

                    @Override
                    public void onAdClosed() {
                        if (mInterstitialAdCallBack != null) {
                            mInterstitialAdCallBack.onAdDismissed();
                        }
                    }

                    @Override
                    public void onAdShowed() {
                        // Relies on the wrapper from onAdLoadFinish, since this code shows the
                        // interstitial only through that wrapper.
                        mBatmobiInterstitialAd.onLoggingImpression();
                        if (mInterstitialAdCallBack != null) {
                            mInterstitialAdCallBack.onAdDisplayed();
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        if (mBatmobiInterstitialAd != null) {
                            mBatmobiInterstitialAd.notifyNativeAdClick(mBatmobiInterstitialAd);
                        }
                    }
                });
        // The load report is sent before MntLib.load, so it comes before any result report from
        // the listener.
        setLoadReport(context);
        MntBuild mntBuild = builder.build();
        MntLib.load(mntBuild);
    }

    /**
     * Action "1" marks a load start and records its start time.
     */
    private void setLoadReport(Context context) {
        if (reportManagers == null) {
            reportManagers = new ReportManagers(getAdKeyType(), context);
        }
        reportManagers.setAction("1");
        reportManagers.setStartTime(System.currentTimeMillis());
        reportManagers.setAdapterReport();
    }

    /**
     * Action "2" marks a result and records the end time, result and error code.
     */
    private void setResultReport(Context context, String results, String error) {
        if (reportManagers == null) {
            reportManagers = new ReportManagers(getAdKeyType(), context);
        }
        reportManagers.setAction("2");
        reportManagers.setErrorCode(error);
        reportManagers.setEndTime(System.currentTimeMillis());
        reportManagers.setResult(results);
        reportManagers.setAdapterReport();
    }

    /**
     * 根据AdError返回上报的返回类型
     */
    private String getResults(AdError error) {
        String result;
        if (error != null && error.getErrorCode() == 100002) {
            result = "2";
        } else {
            result = "3";
        }
        return result;
    }

    /**
     * 根据AdError返回上报的错误码
     */
    private String getResultsErrorCode(AdError error) {
        String errorCode = "0";
        if (error != null) {
            errorCode = String.valueOf(error.getErrorCode());
        }
        return errorCode;
    }

    class BatmobiInterstitialAd extends CMBaseNativeAd implements NativeAd2.ImpressionListener {

        BatmobiInterstitialAd() {

        }

        @Override
        public void handleClick() {

        }

        @Override
        public boolean registerViewForInteraction(View adRootView) {
            // Ignores the passed view and shows the interstitial only while a loaded one is held.
            // It returns true even when nothing is shown, for example after unregisterView.
            if (mInterstitialAd != null && mInterstitialAd.isAdLoaded()) {
                mInterstitialAd.show();
            }

            return true;
        }

        @Override
        public void unregisterView() {
            // Afterwards getAdObject returns null, and registerViewForInteraction shows nothing
            // until the next load.
            if (mInterstitialAd != null) {
                mInterstitialAd.onDestory();
                mInterstitialAd = null;
            }
        }

        @Override
        public boolean isNativeAd() {
            return false;
        }

        @Override
        public Object getAdObject() {
            return mInterstitialAd;
        }

        @Override
        public void onLoggingImpression() {
            if (mImpressionListener != null) {
                mImpressionListener.onLoggingImpression();
            }
        }

        @Override
        public String getAdTypeName() {
            return "bmi";
        }

        @Override
        public String getTypeId() {
            return "bmi";
        }
    }

    @Override
    public int getReportRes(String sourceHead) {
        return BM_RES;
    }

    /**
     * Joins BMI_PKG and the source with a dot, so source "s" gives BMI_PKG followed by ".s".
     */
    @Override
    public String getReportPkgName(String source){
        return String.format("%s.%s", BMI_PKG, source);
    }

    @Override
    public String getAdKeyType() {
        return "bmi";
    }

    /**
     * 3,600,000 ms is one hour.
     */
    @Override
    public long getDefaultCacheTime() {
        return 3600000L;
    }
}
