/*
 * Ad subclass that carries an SDK NativeAd2, plus static helpers that classify any Ad by its
 * class, its description flags, resource type, status and show type.
 */
package com.telbenex.launcher.business.ads;

import com.alterel.ui.app.market.Ad;
import com.cmcm.adsdk.nativead.NativeAd2;

public class LauncherAd extends Ad {

    private NativeAd2 nativeAd;

    public LauncherAd() {
    }

    /**
     * LauncherAd instances map to 3; every other Ad, including null, goes to parseIsAdFlag and
     * maps to 1 or 2.
     */
    public static int resolveAdType(Ad ad) {
        if (ad instanceof LauncherAd) {
            return 3;
        }

        return parseIsAdFlag(ad);
    }

    private static int parseIsAdFlag(Ad ad) {
        // parse isad flag
        if (ad == null || ad.getDes() == null) {
            return 2;
        }

        // Scans the '|'-separated tokens and the first isad token wins: "x|isad=1" gives 1,
        // "isad=0|isad=1" gives 2, and no isad token gives 2.
        String consts[] = ad.getDes().split("\\|");
        for (int i = 0; i < consts.length; i++) {
            if (consts[i].equals("isad=0")) {
                return 2;
            } else if (consts[i].equals("isad=1")) {
                return 1;
            }
        }

        return 2;
    }

    public static boolean isValidResType(Ad ad) {
        int resType = ad.getResType();
        return resType == 0 || 100 == resType
                || 3 == resType;
    }

    public static boolean isAdAvailable(Ad ad) {
        // Narrower than isValidResType: resource type 100 is excluded, and the status must also be
        // 0.
        return ad != null && ad.getAdStatus() == 0 &&
                (ad.getResType() == 0 || ad.getResType() == 3);
    }

    public static boolean isUninstalledAppAd(Ad ad) {
        return (ad.getAppShowType() == 1002 ||
                ad.getAppShowType() == 50000) &&
                ad.isNotInstalled();
    }

    /**
     * A market app that is not installed yet: its click time is kept to tell a later install.
     * Native ads (LauncherAd) have no package to follow.
     */
    public static boolean isTrackable(Ad ad) {
        return ad != null && !(ad instanceof LauncherAd) && ad.isNotInstalled();
    }

    public void setNativeAd(NativeAd2 nativeAd) {
        this.nativeAd = nativeAd;
    }

    public NativeAd2 getNativeAd() {
        return nativeAd;
    }
}
