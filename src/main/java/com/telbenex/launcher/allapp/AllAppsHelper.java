package com.telbenex.launcher.allapp;

import com.drarivik.cloudconfig.deepcloudconfig.CloudConfig;
import com.telbenex.launcher.AdSettings;
import com.telbenex.launcher.cube.CubeConstants;

/**
 * The app list's native ad: on when the launcher shows ads and the cloud switch
 * "launcher_allapps_ad" / "switch" is on (off until the cloud turns it on).
 */
public class AllAppsHelper {

    public static boolean isNativeAdEnabled() {
        return AdSettings.getInstance().isAdEnabled()
                && CloudConfig.getBoolean(Integer.valueOf(CubeConstants.baseSlot), "launcher_allapps_ad", "switch", false);
    }
}
