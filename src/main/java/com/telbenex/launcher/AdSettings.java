package com.telbenex.launcher;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;

/**
 * Whether the launcher shows ads: it does unless the paid Pro launcher is installed and licensed, as the Pro check
 * (procheck.ProLauncherChecker) stored its result: 0 licensed, -1 not checked, any other value refused.
 */
public class AdSettings {
    /** The Pro launcher's package, for its store page. */
    public static final String PRO_LAUNCHER = "com.telbenex.pro.launcher";
    public static final String proPackageName = PRO_LAUNCHER;
    public static final String ratingUrl = "https://play.google.com/store/apps/details?id=" + PRO_LAUNCHER;

    private static final AdSettings INSTANCE = new AdSettings();

    public static AdSettings getInstance() {
        return INSTANCE;
    }

    private int getProCheckResult() {
        return CommonPrefs.getInstance().getProCheckResult();
    }

    /** The Pro launcher is licensed. */
    public boolean isPro() {
        return getProCheckResult() == 0;
    }

    public boolean isProVersion() {
        return isPro();
    }

    public boolean isVip() {
        return isPro();
    }

    /** Ad-free: Pro; the settings leave out their ad switches. */
    public boolean isAdFreeMode() {
        return isPro();
    }

    /** The Pro check ran and refused (e.g. Pro was licensed once, no more): Pro features go back to the free ones. */
    public boolean isReset() {
        int result = getProCheckResult();
        return result != 0 && result != -1;
    }

    public boolean isAdEnabled() {
        return !isPro();
    }

    public boolean isAdDisabled() {
        return !isAdEnabled();
    }

    public boolean isAdsOff() {
        return !isAdEnabled();
    }

    public boolean isAdBlocked() {
        return !isAdEnabled();
    }

    public boolean isDisabled() {
        return !isAdEnabled();
    }

    public boolean isStartPageAdDisabled() {
        return !isAdEnabled();
    }

    /** The free version's limits (gesture actions, ads) are in force. */
    public boolean isActive() {
        return !isPro();
    }

    /** The menu and settings offer the Pro launcher to the free version. */
    public boolean shouldShowProSpread() {
        return !isPro();
    }

    public boolean isProEntryEnabled() {
        return !isPro();
    }

    /** The ad loaders of the free version (the enhanced ones) are used. */
    public boolean isEnhancedModeEnabled() {
        return isAdEnabled();
    }

    /** Ads can be had for the game screens. */
    public boolean isAdLoaded() {
        return isAdEnabled();
    }

    /** Pro opens the launcher's own lottery page, without the earn-cash page's ads. */
    public boolean useLegacyLottery() {
        return isPro();
    }
}
