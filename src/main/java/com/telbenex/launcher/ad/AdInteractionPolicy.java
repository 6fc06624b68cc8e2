package com.telbenex.launcher.ad;

import com.drarivik.cloudconfig.deepcloudconfig.CloudConfig;
import com.telbenex.launcher.cube.CubeConstants;

/**
 * How a shown ad takes taps: the cloud switch "launcher_ad/fb_media_only" makes Facebook ads take
 * them on their media and mark only, instead of the whole banner.
 */
public class AdInteractionPolicy {
    public static boolean registerMediaViewsOnly() {
        return CloudConfig.getInt(CubeConstants.baseSlot, "launcher_ad", "fb_media_only", 0) == 1;
    }
}
