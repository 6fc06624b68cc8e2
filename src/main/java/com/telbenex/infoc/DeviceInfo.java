/*
 * Reads device identity from the platform build fields and from operator strings supplied by
 * LauncherUtils, and derives two keys from them. getNormalizedBrand turns the raw brand into a
 * fixed lowercase name by substring matching. getCountryCodeByMcc takes the SIM operator, parses
 * its first three characters as a mobile country code and maps known codes to short country
 * strings. All methods are static and keep no state besides the MCC list filled at class load.
 */
package com.telbenex.infoc;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cmcm.launcher.utils.LauncherUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceInfo {
    /**
     * MCC 列表
     */
    private static List<Integer> supportedMccs = Collections
        .synchronizedList(new ArrayList<Integer>());

    static {
        // Filled once in the static initializer with seven codes; the list is wrapped by
        // Collections.synchronizedList, so each single add or read locks it.
        supportedMccs.add(234);
        supportedMccs.add(235);
        supportedMccs.add(505);
        supportedMccs.add(302);
        supportedMccs.add(272);
        supportedMccs.add(530);
        supportedMccs.add(454);
    }

    /**
     * 设备品牌
     *
     * @return String 手机品牌
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Returns an empty string for a null brand. Tests run in order and the first contained
     * substring wins, so a brand containing two names, such as "huawei honor", gives "huawei".
     * Matching is on the lowercased brand, e.g. "Xiaomi" becomes "xiaomi".
     */
    public static String getNormalizedBrand() {
        String brand = getBrand();
        if (brand == null) {
            return "";
        }
        String normalized = brand.toLowerCase();
        // The Chinese name is matched on the raw brand and maps to "samsung" just like the Latin
        // spelling.
        if (brand.contains("三星")) {
            return "samsung";
        }
        if (normalized.contains("samsung")) {
            return "samsung";
        }
        if (normalized.contains("lge")) {
            return "lge";
        } else if (normalized.contains("huawei")) {
            return "huawei";
        } else if (normalized.contains("xiaomi")) {
            return "xiaomi";
        } else if (normalized.contains("oppo")) {
            return "oppo";
        } else if (normalized.contains("motorola")) {
            return "motorola";
        } else if (normalized.contains("lenovo")) {
            return "lenovo";
        } else if (normalized.contains("vivo")) {
            return "vivo";
        } else if (normalized.contains("sony")) {
            return "sony";
        } else if (normalized.contains("asus")) {
            return "asus";
        } else if (normalized.contains("verizon")) {
            return "verizon";
        } else if (normalized.contains("lava")) {
            return "lava";
        } else if (normalized.contains("infinix")) {
            return "infinix";
        } else if (normalized.contains("gionee")) {
            return "gionee";
        } else if (normalized.contains("meizu")) {
            return "meizu";
        } else if (normalized.contains("zte")) {
            return "zte";
        } else if (normalized.contains("tcl")) {
            return "tcl";
        } else if (normalized.contains("micromax")) {
            return "micromax";
        } else if (normalized.contains("htc")) {
            return "htc";
        } else if (normalized.contains("advan")) {
            return "advan";
        } else if (normalized.contains("honor")) {
            return "honor";
        } else {
            // Unmatched brands come back in their original case, e.g. "Nokia" stays "Nokia" rather
            // than being lowercased.
            return brand;
        }
    }

    /**
     * 设备型号
     *
     * @return String 手机型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 设备运营商信息
     */
    public static String getSimOperator(Context context) {
        // Its result is the only input that getCountryCodeByMcc reads.
        return LauncherUtils.getSimOperator(context);
    }

    /**
     * 设备网络运营商信息
     */
    public static String getNetworkOperator(Context context) {
        // Not used by the country lookup, which reads only the SIM operator.
        return LauncherUtils.getNetworkOperator(context);
    }

    /**
     * 根据 MCC 获取国家代码，无法识别时返回 null
     */
    public static String getCountryCodeByMcc(Context context) {
        // Returns null for a null context, an empty operator, or one whose first three characters
        // are not an integer.
        // Only the listed codes map to a country; every other value also gives null.
        String country = null;
        if (context == null) {
            return country;
        }
        String operator = getSimOperator(context);
        if (TextUtils.isEmpty(operator)) {
            return country;
        }
        int mcc = 0;
        // Any parse failure, including an operator shorter than three characters, ends in null
        // rather than an exception.
        try {
            mcc = Integer.parseInt(operator.substring(0, 3));
        } catch (Exception e) {
            return country;
        }
        // Inclusive range: operator "310260" parses to 310 and gives "us", as does 316; 317
        // matches no branch and gives null.
        if ((mcc >= 310) && (mcc <= 316)) {
            country = "us";
        } else if (mcc == 724) {
            country = "br";
        } else if ((mcc == 250)) {
            country = "ru";
        } else if ((mcc == 404 || mcc == 405)) {
            country = "in";
        } else if (mcc == 510) {
            country = "id";
        } else if ((mcc == 450) || (mcc == 467)) {
            // Two codes share one result here, as 404 and 405 do above.
            country = "ko";
        } else if (mcc == 334) {
            // Results mix two- and three-letter strings, so callers cannot assume a fixed length.
            country = "mex";
        } else if (mcc == 520) {
            country = "tha";
        } else if (mcc == 286) {
            country = "tur";
        } else if (mcc == 222) {
            country = "ita";
        } else if (mcc == 214) {
            country = "es";
        } else if (mcc == 262) {
            country = "de";
        } else if (mcc == 420) {
            country = "sa";
        } else if (mcc == 452) {
            country = "vn";
        } else if (mcc == 466) {
            country = "tw";
        } else if (mcc == 502) {
            country = "my";
        } else if (mcc == 722) {
            country = "ar";
        } else if (mcc == 440) {
            country = "jp";
        } else if (mcc == 732) {
            country = "co";
        } else if (mcc == 460) {
            // A valid but unlisted code, such as 999, leaves country null.
            country = "cn";
        }
        return country;
    }
}
