package com.telbenex.launcher.util;

import com.cmcm.adsdk.nativead.NativeAd2;
import com.cmcm.adsdk.util.UniversalAdUtils;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Which kind of native ad an ad is, so it gets the matching view: a Google content ad, a Google app-install ad,
 * a Facebook ad, or a plain one.
 */
public final class AdTypeChecker {
    public static final int TYPE_PLAIN = 0;
    public static final int TYPE_CONTENT = 1;
    public static final int TYPE_APP_INSTALL = 2;
    public static final int TYPE_FACEBOOK = 3;

    private AdTypeChecker() {
    }

    private static Object network(NativeAd2 ad) {
        return ad == null ? null : ad.getAdObject();
    }

    public static boolean isContentAd(NativeAd2 ad) {
        return network(ad) instanceof NativeContentAd;
    }

    public static boolean isAppInstallAd(NativeAd2 ad) {
        return network(ad) instanceof NativeAppInstallAd;
    }

    public static boolean isInstallAd(NativeAd2 ad) {
        return isAppInstallAd(ad);
    }

    public static boolean isFacebookAd(NativeAd2 ad) {
        return ad != null && UniversalAdUtils.isFacebookAd(ad.getAdTypeName());
    }

    /** Neither a Google content nor a Google app-install ad. */
    public static boolean isPlainAd(NativeAd2 ad) {
        return !isContentAd(ad) && !isAppInstallAd(ad);
    }

    public static int getAdType(NativeAd2 ad) {
        if (isContentAd(ad)) {
            return TYPE_CONTENT;
        }
        if (isAppInstallAd(ad)) {
            return TYPE_APP_INSTALL;
        }
        if (isFacebookAd(ad)) {
            return TYPE_FACEBOOK;
        }
        return TYPE_PLAIN;
    }
}
