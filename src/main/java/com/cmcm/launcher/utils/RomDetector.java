/*
 * Guesses the device vendor and ROM from Build fields and system properties. Model, fingerprint
 * and the MIUI flag are read once when the class loads, and model and fingerprint are lowercased
 * so that checks can compare them with lowercase literals.
 */
package com.cmcm.launcher.utils;

import android.os.Build;
import android.os.SystemProperties;
import android.text.TextUtils;

/**
 * 判断系统ROM的类型
 */
public class RomDetector {
    public static String model = Build.MODEL.toLowerCase();
    public static String fingerprint = Build.FINGERPRINT.toLowerCase();
    /**
     * True when ro.miui.ui.version.code holds a positive number; the -1 default covers a missing
     * property.
     */
    public static boolean isMiuiVersionSet = SystemProperties.getInt("ro.miui.ui.version.code", -1) > 0;

    public static boolean isSamsung() {
        return isManufacturer("samsung");
    }

    public static boolean isHtc() {
        return isManufacturer("htc");
    }

    public static boolean isMiui() {
        // Any one of these is enough: the property, "miui" in the fingerprint, or a Xiaomi match.
        return (isMiuiVersionSet || (fingerprint.contains("miui"))) || isXiaomi();
    }

    public static boolean isXiaomi() {
        // For example, model "mi 9" with "xiaomi" in the fingerprint passes, and so does any
        // fingerprint that begins with "xiaomi", whatever the model.
        return (model.startsWith("mi") && fingerprint.contains("xiaomi"))
                || (fingerprint.startsWith("xiaomi"));
    }

    public static boolean isOppo() {
        return model.startsWith("oppo");
    }

    public static boolean isManufacturer(String manufacturer) {
        if (TextUtils.isEmpty(manufacturer)) {
            return false;
        }
        if (TextUtils.isEmpty(Build.MANUFACTURER)) {
            return false;
        }
        // The match is exact but ignores case, so "Samsung" equals "samsung"; an empty value on
        // either side gives false.
        return Build.MANUFACTURER.equalsIgnoreCase(manufacturer);
    }

    public static boolean isEmui23() {
        String emuiVer23 = "EMUI2.3";
        String key = "ro.build.version.emui";
        String emuiVer = SystemProperties.get(key, "unkonw");
        // A missing property reads as the fallback, which fails this check, and EMUI 2.3 is then
        // detected from Build.DISPLAY and the brand.
        if (emuiVer.equalsIgnoreCase("EmotionUI_2.3")) {
            return true;
        }
        return Build.DISPLAY.contains(emuiVer23) && "Huawei".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isEmui() {
        String keyEmui = "ro.build.version.emui";
        String emuiVer = SystemProperties.get(keyEmui, "unkonw");
        // Any value with the EmotionUI_ prefix counts, so "EmotionUI_2.3" also makes this true.
        return emuiVer.startsWith("EmotionUI_");
    }

    public static boolean isHuaweiEmui () {
        return isEmui23() || isEmui();
    }

}
