package com.cmcm.adsdk.util;

/**
 * Tells ad networks apart by the short name their ads carry ("fb", "fb_h", "ab", ...).
 */
public class UniversalAdUtils {

    public static boolean isFacebookAd(String adTypeName) {
        return adTypeName != null && adTypeName.startsWith("fb");
    }

    public static boolean isFacebookAd(Object adTypeName) {
        return adTypeName instanceof String && isFacebookAd((String) adTypeName);
    }

    public static boolean isAdMobAd(String adTypeName) {
        return adTypeName != null && adTypeName.startsWith("ab");
    }
}
