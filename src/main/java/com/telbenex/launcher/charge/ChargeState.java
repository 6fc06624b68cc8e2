package com.telbenex.launcher.charge;

/**
 * Whether a charging ad may show now: the cloud's plug-ad switch is on, and the last one showed
 * longer than the plug interval ago (ChargeCloudConfig, seconds).
 */
public class ChargeState {
    public static boolean canShowAd() {
        if (!ChargeConfig.isPlugAdEnabled()) {
            return false;
        }
        long sinceLastShow = System.currentTimeMillis() - ChargePrefs.getInstance().getLastShowTime();
        return sinceLastShow >= ChargeCloudConfig.getPlugIntervalSeconds() * 1000L;
    }
}
