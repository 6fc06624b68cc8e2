/*
 * Small static helpers for the game: regex checks and parsing of numeric strings, a check of one
 * character of the device xaid against a rule string, clamping, and date-time formatting. None
 * keeps state; each call compiles its pattern or creates its formatter anew.
 */
package com.cmcm.game.util;

import android.text.TextUtils;
import android.util.Log;

import com.cmcm.launcher.utils.LauncherUtils;
import com.cmcm.launcher.utils.logging.Logger2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class MiscUtils {

    /**
     * function:判断是否为float类型
     *
     * @param str 传入的字符串
     * @return 是浮点类型的字符串则返回ture, 否则返回false
     */
    public static boolean isFloat(String str) {
        // Unsigned decimals only: "12.5" and "3." match the first branch, "0.25" the second, "7"
        // or "007" the third; "-1", "1e3" and "" do not match.
        Pattern pattern = Pattern.compile("[1-9]\\d*\\.\\d*|0\\.\\d*[1-9]\\d*|[0-9]\\d*");
        return pattern.matcher(str).matches();
    }

    public static boolean isNumberList(String str) {
        // Comma-separated unsigned integers with no spaces or empty items: "1,22,3" matches, while
        // "1,,2" and "1, 2" do not.
        Pattern pattern = Pattern.compile("^\\d+(,\\d+)*$");
        return pattern.matcher(str).matches();
    }

    /**
     * 判断字符串是否为一个float类型的数组
     */
    public static boolean isFloatArray(String str) {
        // split drops trailing empty items, so "1,2," passes as two numbers, while "" becomes one
        // empty item and fails.
        String[] strs = str.split(",");
        for (int i = 0; i < strs.length; i++) {
            if (!isFloat(strs[i])) {
                Logger2.debug("MiscUtils", "@jdoe String: " + str + " is not float array");
                return false;
            }
        }
        return true;
    }

    /**
     * index is a 1-based position in the xaid; an empty xaid or one shorter than index never
     * matches.
     */
    public static boolean matchesXaidRule(int index, String rule) {
        String xaid = LauncherUtils.getXaid();
        if (!TextUtils.isEmpty(xaid) && xaid.length() >= index) {
            String lastXaidChar = xaid.substring(index - 1, index);
            // Only lowercase hex digits keep their value; uppercase letters and any other
            // character become "z", so a rule such as "0123z" also catches them.
            if (!"0123456789abcdef".contains(lastXaidChar)) {
                lastXaidChar = "z"; // 非十六进制字符统一按 "z" 匹配
            }
            if (rule.contains(lastXaidChar)) {
                // 命中才算数
                Logger2.debug("MiscUtils", "@jdoe isXaidMatch: 命中规则！！！");
                return true;
            }
        }
        return false;
    }


    public static float clamp01(float input) {
        return Math.max(0.0f, Math.min(input, 1.0f));
    }

    public static String[] splitString(String input, String regex) {
        return input.split(regex);
    }

    public static float[] parseFloatArray(String input, String regex) {
        String[] stringList = MiscUtils.splitString(input, regex);
        float[] fStrList = new float[stringList.length];
        for (int i = 0; i < stringList.length; i++) {
            if (isFloat(stringList[i])) {
                fStrList[i] = Float.parseFloat(stringList[i]);
            } else {
                Log.e("MiscUtils", "ConvertStr2FloatArray fail");
                // One bad item makes the whole result null rather than a partial array, e.g.
                // "1.5;x" split on ";" returns null.
                return null;
            }
        }
        return fStrList;
    }

    public static String currentDateTime() {
        Date t = new Date(System.currentTimeMillis());
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(t);
    }

    // 格式化日期
    public static String formatDateTime(long timeMillis) {
        Date t = new Date(timeMillis);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(t);
    }


    public static float clampFloat(float value, float min, float max) {
        if (value < min) value = min;
        else if (value > max) value = max;
        return value;
    }

    public static int clampInt(int value, int min, int max) {
        if (value < min) value = min;
        else if (value > max) value = max;
        return value;
    }
}
