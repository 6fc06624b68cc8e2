package com.telbenex.launcher.folder.ad.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.SystemClock;

import com.drarivik.cloudconfig.deepcloudconfig.CloudConfig;
import com.telbenex.launcher.AdSettings;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.cube.CubeConstants;

/**
 * When the folders show ads, and the times the ad reports carry.
 */
public class AdTimeUtil {

    /**
     * The folders' ads are on: the launcher shows ads (no Pro licence) and the cloud switch
     * "launcher_file_ads" / "switch" is on (off until the cloud turns it on).
     */
    public static boolean isAdSwitchOn() {
        return AdSettings.getInstance().isAdEnabled()
                && CloudConfig.getBoolean(Integer.valueOf(CubeConstants.baseSlot), "launcher_file_ads", "switch", false);
    }

    /** The ads are on and an ad is ready to show. */
    public static boolean isAdAvailable() {
        return isAdSwitchOn() && NativeAdPool.getInstance().size() > 0;
    }

    /** Seconds since the device started. */
    public static String getUptime() {
        return String.valueOf(SystemClock.elapsedRealtime() / 1000);
    }

    /** Days since the launcher was installed. */
    public static String getUptime2() {
        Context context = LauncherHolder.getInstance().getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf((System.currentTimeMillis() - info.firstInstallTime) / (24 * 3600 * 1000L));
        } catch (Exception e) {
            return "0";
        }
    }
}
