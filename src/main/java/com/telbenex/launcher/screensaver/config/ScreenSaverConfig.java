package com.telbenex.launcher.screensaver.config;

import com.drarivik.cloudconfig.deepcloudconfig.CloudConfig;
import com.telbenex.launcher.cube.CubeConstants;

/**
 * The screensaver's cloud settings: the countries (MCCs) its card ads serve, and how many.
 */
public class ScreenSaverConfig {
    private static final ScreenSaverConfig instance = new ScreenSaverConfig();

    public static ScreenSaverConfig getInstance() {
        return instance;
    }

    private ScreenSaverConfig() {
    }

    /** The MCCs, comma-separated; "" when the cloud gives none. */
    public String getMccs() {
        return CloudConfig.getString(CubeConstants.baseSlot, "screensaver_card_ad", "mccs", "");
    }

    /** How many card ads to load, as text; null when the cloud gives none. */
    public String getNumber() {
        return CloudConfig.getString(CubeConstants.baseSlot, "screensaver_card_ad", "number", null);
    }
}
