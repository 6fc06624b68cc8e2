package com.telbenex.launcher.af;

import com.drarivik.cloudconfig.deepcloudconfig.CloudConfig;
import com.telbenex.launcher.cube.CubeConstants;

/**
 * The "about" news of the settings (a reminder dot on About): on when the cloud switch "launcher_af"
 * / "switch" is on.
 */
public class AfHelper {

    public static boolean isEnabled() {
        return CloudConfig.getBoolean(Integer.valueOf(CubeConstants.baseSlot), "launcher_af", "switch", false);
    }
}
