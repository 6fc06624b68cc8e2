package com.cmcm.adsdk.nativead;

import android.content.Context;

/**
 * Loads the ads placed between news items: a fixed number per load.
 */
public class NewsFlowAdsLoader extends NativeAdListManager {

    protected final int count;

    public NewsFlowAdsLoader(Context context, String posId, int count) {
        super(context, posId, null);
        this.count = count;
    }

    public void load(INativeAdListListener listener) {
        setListener(listener);
        loadAds(count);
    }
}
