/*
 * Adapts the Mobvista native ad SDK to the loader adapter contract. Each loadNativeAd call builds
 * a MobvistaNativeAd, which initializes the SDK at most once per process through a static flag and
 * then asks an MvNativeHandler for one campaign. The handler calls back into that ad as its
 * listener: a loaded campaign is copied into the base ad fields and reported through
 * notifyNativeAdLoaded, while errors go to notifyNativeAdFailed. After loading,
 * registerViewForInteraction passes the view and campaign to the same handler and logs an
 * impression, and unregisterView releases them through that handler.
 */
package com.cmcm.adsdk.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.cmcm.adsdk.base.CMBaseNativeAd;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mobvista.msdk.out.NativeListener;

import java.util.List;
import java.util.Map;

public class MobvistaNativeAdapter extends NativeloaderAdapter {
    String TAG = "MobvistaNativeAdapter";

    /**
     * Shared by every ad instance, so only the first successful init does any work.
     */
    private static boolean mIsSdkInited = false;

    @Override
    public long getDefaultCacheTime() {
        // One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
        return 60 * 60 * 1000;
    }

    @Override
    public void loadNativeAd(final @NonNull Context contextx, @NonNull Map<String, Object> parameters) {
        // Each call creates its own ad object; the outcome comes back only through the notify
        // callbacks, not a return value.
        MobvistaNativeAd nativeAd = new MobvistaNativeAd(contextx, parameters);
        nativeAd.loadAd();
    }

    @Override
    public String getAdKeyType() {
        return AdConstant.KEY_MOBVISTA;
    }

    @Override
    public String getReportPkgName(String placeID) {
        return AdConstant.AD_MOBVISTA_PACKAGE;
    }

    @Override
    public int getReportRes(String placeID) {
        return 3020;
    }

    public static final class AdConstant {
        public final static String APP_ID = "YOUR_MOBVISTA_APP_ID";
        public final static String APP_KEY = "YOUR_MOBVISTA_APP_KEY";
        private static final String KEY_MOBVISTA = "mobvista";
        private static final String AD_MOBVISTA_PACKAGE = "com.mobvista.native";
    }

    /**
     * Holds the single campaign from one load and is its own NativeAdListener, so load results
     * arrive at onAdLoaded or onAdLoadError.
     */
    private class MobvistaNativeAd extends CMBaseNativeAd implements NativeListener.NativeAdListener {

        private Context mContext;
        private Map<String, Object> mExtras;
        MvNativeHandler nativeHandle;
        Campaign campaign;

        boolean mImpressed = false;
        /**
         * Hash of the registered view, 0 when none; together with mView it stops the same view
         * being registered twice.
         */
        int mCurrentViewHash;
        View mView;

        public MobvistaNativeAd(@NonNull Context context, @Nullable Map<String,Object> extras) {
            mContext = context;
            mExtras = extras;
            initMobvistaSDK();
        }

        private void initMobvistaSDK() {
            if (mIsSdkInited) return;
            MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
            Map<String, String> map = sdk.getMVConfigurationMap(AdConstant.APP_ID, AdConstant.APP_KEY);
            // Any Throwable from init is swallowed and the flag stays false, so the next ad
            // instance tries init again.
            try {
                sdk.init(map, mContext);
                mIsSdkInited = true;
            } catch (Throwable e) {
            }
        }

        public void loadAd() {
            // Requires non-null extras holding the placement id as a String under "placementid",
            // since mExtras is read directly.
            String unitId = (String) mExtras.get("placementid");
            Map<String, Object> properties = MvNativeHandler.getNativeProperties(unitId);
            Log.d(TAG, "loadAd with unitid:" + unitId);
            // Asks for one campaign; onAdLoaded uses only the first list element in any case.
            properties.put("ad_num", 1);
            // Construction, listener setup and load() share one try, so any throwable becomes a
            // failure notification instead of reaching the caller.
            try {
                nativeHandle = new MvNativeHandler(properties, mContext);
                nativeHandle.setAdListener(this);
                // The tracking callbacks only log download events and add no ad state.
                nativeHandle.setTrackingListener(new NativeListener.NativeTrackingListener() {
                    @Override
                    public void onDownloadStart(Campaign campaign) {
                        Log.d(TAG, "start---");
                    }

                    @Override
                    public void onDownloadFinish(Campaign campaign) {
                        Log.d(TAG, "finish---");
                    }

                    @Override
                    public void onDownloadProgress(int i) {
                        Log.d(TAG, "progress----" + i);
                    }

                    @Override
                    public boolean onInterceptDefaultLoadingDialog() {
                        return false;
                    }

                    @Override
                    public void onShowLoading(Campaign campaign) {
                    }

                    @Override
                    public void onDismissLoading(Campaign campaign) {
                    }

                    @Override
                    public void onStartRedirection(Campaign campaign, String s) {
                    }

                    @Override
                    public void onFinishRedirection(Campaign campaign, String s) {
                    }

                    @Override
                    public void onRedirectionFailed(Campaign campaign, String s) {
                    }

                });
                nativeHandle.load();
            } catch (Throwable e) {
                Log.d(TAG, "get exception at load mopub native " + e.toString());
                MobvistaNativeAdapter.this.notifyNativeAdFailed(e.toString());
            }
        }

        @Override
        public boolean registerViewForInteraction(View view) {
            Log.d(TAG, "registerViewForInteraction - view = " + view);

            // Checks run in order: the same object or a null view returns true without
            // registering, and an equal hash is treated as the same view. A different view is
            // registered and logs an impression, so registering A then A logs one impression,
            // while A then B logs two.
            if (view != null && view.equals(mView)) {
                return true;
            }
            if (view == null) {
                return true;
            }
            if (view.hashCode() == mCurrentViewHash) {
                Log.d(TAG, "registering but view is the same, ignore this");
                return true;
            }
            mCurrentViewHash = view.hashCode();
            if (!mImpressed) {
                mImpressed = true;
            }
            // Expects a prior successful load so nativeHandle and campaign are set.
            nativeHandle.registerView(view, campaign);
            mView = view;
            if (null != mImpressionListener) {
                mImpressionListener.onLoggingImpression();
            }
            return true;
        }

        @Override
        public void unregisterView() {
            Log.d(TAG, "unregisterView");
            nativeHandle.unregisterView(mView, campaign);
            // Clearing the hash and view lets the same view be registered again later, which logs
            // a fresh impression.
            mCurrentViewHash = 0;
            mView = null;
        }

        @Override
        public Object getAdObject() {
            return campaign;
        }

        @Override
        public String getAdTypeName() {
            return AdConstant.KEY_MOBVISTA;
        }

        @Override
        public void onAdLoaded(List<Campaign> list, int i) {
            // A null or empty list counts as a failure.
            if (list != null && list.size() > 0) {
                campaign = list.get(0);
                // Fields are filled before notifying, so listeners see the title, images and
                // rating already set.
                updateData();
                Log.d(TAG, "onAdLoaded  :  " + campaign.getAppName());
                MobvistaNativeAdapter.this.notifyNativeAdLoaded(MobvistaNativeAd.this);
            } else {
                MobvistaNativeAdapter.this.notifyNativeAdFailed("onAdLoaded but no ad");
            }
        }

        @Override
        public void onAdLoadError(String s) {
            Log.d(TAG, "onAdLoadError, s:" + s);
            MobvistaNativeAdapter.this.notifyNativeAdFailed(s);
        }

        @Override
        public void onAdClick(Campaign campaign) {
            Log.d(TAG, "onAdClick  : " + campaign.getAppName());
            notifyNativeAdClick(MobvistaNativeAd.this);
        }

        @Override
        public void onAdFramesLoaded(List<Frame> list) {
        }

        @Override
        public void onLoggingImpression(int i) {
        }

        private void updateData() {

            setTitle(campaign.getAppName());
            setAdBody(campaign.getAppDesc());
            setAdCoverImageUrl(campaign.getImageUrl());
            setAdIconUrl(campaign.getIconUrl());
            setAdCallToAction(campaign.getAdCall());
            // getAdCall fills both the call-to-action and the social context.
            setAdSocialContext(campaign.getAdCall());
            setAdStarRate(campaign.getRating());
        }
    }


}
