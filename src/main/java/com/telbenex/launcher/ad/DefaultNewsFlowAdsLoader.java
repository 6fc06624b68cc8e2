package com.telbenex.launcher.ad;

import android.content.Context;

import com.cmcm.adsdk.nativead.NewsFlowAdsLoader;

/**
 * News-flow ad loader used while ads are disabled.
 */
public class DefaultNewsFlowAdsLoader extends NewsFlowAdsLoader {
    public DefaultNewsFlowAdsLoader(Context context, String unitId, int count) {
        super(context, unitId, count);
    }
}
