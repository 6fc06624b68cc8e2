// Stand-in for the BatMobi (Mnt) ad SDK: the request a load carries.
package com.mnt;

import android.content.Context;

public class MntBuild {

    final Context context;
    final String placementId;
    final int adType;
    final IAdListener listener;
    final int adsNum;
    final String creatives;

    private MntBuild(Builder b) {
        context = b.context;
        placementId = b.placementId;
        adType = b.adType;
        listener = b.listener;
        adsNum = b.adsNum;
        creatives = b.creatives;
    }

    public static class Builder {
        private final Context context;
        private final String placementId;
        private final int adType;
        private final IAdListener listener;
        private int adsNum = 1;
        private String creatives;

        public Builder(Context context, String placementId, int adType, IAdListener listener) {
            this.context = context;
            this.placementId = placementId;
            this.adType = adType;
            this.listener = listener;
        }

        public Builder setAdsNum(int num) {
            adsNum = num;
            return this;
        }

        public Builder setCreatives(String... sizes) {
            creatives = sizes.length > 0 ? sizes[0] : null;
            return this;
        }

        public MntBuild build() {
            return new MntBuild(this);
        }
    }
}
