/*
 * Adapts the com.mnt SDK's native ads. loadNativeAd stores the context and extras on the adapter,
 * checks the load size and starts an inner ad object. That object builds a one-ad native request
 * and passes it to MntLib.load. The SDK listener fills the inner ad from the first returned ad and
 * notifies success, or reports failure, and forwards clicks the same way. The inner ad reads
 * mContext and mPlacementId from the enclosing adapter, so both must be set before loadData runs.
 */
package com.cmcm.adsdk.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.cmcm.adsdk.Const;
import com.mnt.Ad;
import com.mnt.AdError;
import com.mnt.IAdListener;
import com.mnt.MntAdType;
import com.mnt.MntBuild;
import com.mnt.MntLib;
import com.mnt.MntNative;

import java.util.List;
import java.util.Map;

public class BatMobiNativeAdapter extends NativeloaderAdapter {
    private Map<String, Object> mExtras;
    private Context mContext;
    String mPlacementId;

    @Override
    public void loadNativeAd(@NonNull Context context, @NonNull Map<String, Object> extras) {
        mContext = context;
        mExtras = extras;
        if (!extrasAreValid(mExtras)) {
            notifyNativeAdFailed(String.valueOf(Const.ERROR_BAD_EXTRAS));
            return;
        }
        mPlacementId = (String) mExtras.get("placementid");
        // Load size defaults to 1 when the key is absent. A null or non-Integer value makes the
        // cast or unboxing throw and becomes -1, and any value of zero or less fails the load: 3
        // passes, 0 fails.
        int sizeLoad = 1;
        if (mExtras.containsKey("load_size")) {
            try {
                sizeLoad = (Integer) mExtras.get("load_size");
            } catch (Exception e) {
                sizeLoad = -1;
            }
        }

        // The load size only gates the request; the builder below always asks for one ad.
        if (sizeLoad > 0) {
            new BatMobiAd().loadData();
        } else {
            notifyNativeAdFailed("batmobi load error");
        }
    }



    private class BatMobiAd extends CMBaseNativeAdWithReport {
        private MntNative mntNative;

        public BatMobiAd() {

        }

        private void loadData() {
            MntBuild.Builder builder = new MntBuild.Builder(mContext, mPlacementId, MntAdType.NATIVE.getType(),
                    new IAdListener() {

                        @Override
                        public void onAdLoadFinish(Object obj) {
                            // AD加载成功
                            if (obj == null) {
                                // A null result is reported as a failed load.
                                notifyNativeAdFailed("batmobi load error");
                                return;
                            }
                            // Any result of another type is reported as an unknown exception
                            // instead of a load.
                            if (obj instanceof MntNative) {
                                mntNative = (MntNative) obj;

                                //加载物料
                                updateData();
                                // Fields are copied before notifying, so listeners receive an
                                // already filled ad.
                                notifyNativeAdLoaded(BatMobiAd.this);
                            } else {
                                notifyNativeAdFailed("UNKNOWN EXCEPTION!");
                            }
                        }

                        @Override
                        public void onAdError(AdError error) {
                            // AD加载失败
                            notifyNativeAdFailed(error.getMsg());
                        }

                        @Override
                        public void onAdClicked() {
                            // 点击
                            notifyNativeAdClick(BatMobiAd.this);
                        }

                        @Override
                        public void onAdClosed() {
                            // 点击关闭AD
                        }

                        @Override
                        public void onAdShowed() {
                            // 显示AD
                        }
                    });
            // Only the 1200x627 creative is requested, and updateData reads exactly that size.
            MntBuild mntBuild = builder.setAdsNum(1)
                    .setCreatives(Ad.AD_CREATIVE_SIZE_1200x627).build();
            // load AD
            MntLib.load(mntBuild);
        }


        private void updateData() {

            // Every loaded ad gets one hour (3,600,000 ms), regardless of any cache_time extra and
            // of the three-hour adapter default.
            setCacheTime(1000 * 60 * 60);

            // Takes the first ad and its first 1200x627 image. An empty ad list, a missing
            // creative key or an empty image list throws here inside the load callback.
            Ad ad = mntNative.getAds().get(0);
            // AD title
            setTitle(ad.getName());
            // AD coverImage
            Map<String, List<String>> imageMap = ad.getCreatives();
            List<String> images = imageMap.get(Ad.AD_CREATIVE_SIZE_1200x627);
            String imageUrl = images.get(0);
            setAdCoverImageUrl(imageUrl);
            // AD iconImage
            setAdIconUrl(ad.getIcon());

            // AD description
            setAdBody(ad.getDescription());

            // AD rating
            setAdStarRate(ad.getStoreRating());

            setAdCallToAction(ad.getAdCallToAction());
        }

        @Override
        public void unregisterView() {

        }

        @Override
        public boolean registerViewForInteraction(View adRoot) {
            // A null view is refused with false. Otherwise the first ad is bound to the view,
            // which needs a completed load because mntNative is set only in the load callback.
            if (adRoot == null) {
                return false;
            }
            List<Ad> ads = mntNative.getAds();
            mntNative.registerView(adRoot, ads.get(0));

            return true;
        }

        @Override
        public Object getAdObject() {
            return mntNative;
        }

        @Override
        public String getAdTypeName() {
            return "bm";
        }
    }

    @Override
    public String getAdKeyType() {
        return "bm";
    }

    /**
     * 10,800,000 ms is three hours.
     */
    @Override
    public long getDefaultCacheTime() {
        return 10800000L;
    }

    /**
     * Every source maps to the same package name.
     */
    @Override
    public String getReportPkgName(String source){
        return "com.batmobi.ad";
    }

    @Override
    public int getReportRes(String sourceHead) {
        return 0;
    }
}
