package com.telbenex.launcher.ad;

import com.drarivik.cloudconfig.deepcloudconfig.CloudConfig;
import com.telbenex.launcher.cube.CubeConstants;

/**
 * How ads take taps and whether the leave-app card's ad is loading. The cloud switch
 * "launcher_ad/fb_media_only" makes Facebook ads take them on their media and mark only, instead of
 * the whole banner.
 */
public class AdInteractionPolicy {
    private static volatile boolean loading;

    /** Whether the leave-app card's ad is still loading (InsertAdManager tells it). */
    public static boolean isLoading() {
        return loading;
    }

    public static void setLoading(boolean isLoading) {
        loading = isLoading;
    }

    /**
     * The cloud switch "launcher_ad/start_page_progress": the start page's button waits for its
     * progress bar while a cached Facebook interstitial is ready.
     */
    public static boolean isEnabled() {
        return CloudConfig.getInt(CubeConstants.baseSlot, "launcher_ad", "start_page_progress", 0) == 1;
    }

    public static boolean registerMediaViewsOnly() {
        return CloudConfig.getInt(CubeConstants.baseSlot, "launcher_ad", "fb_media_only", 0) == 1;
    }
}
