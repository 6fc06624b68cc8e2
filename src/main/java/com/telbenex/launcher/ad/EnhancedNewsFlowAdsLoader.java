package com.telbenex.launcher.ad;

import android.content.Context;

import com.cmcm.adsdk.nativead.NewsFlowAdsLoader;

/**
 * News-flow ad loader used while ads are enabled.
 */
public class EnhancedNewsFlowAdsLoader extends NewsFlowAdsLoader {
    public EnhancedNewsFlowAdsLoader(Context context, String unitId, int count) {
        super(context, unitId, count);
    }
}
