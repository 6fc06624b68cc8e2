package com.obsarel.weather.request.model.weatherchannel;

import android.text.TextUtils;

public class WeatherParseUtils {

    /**
     * 获取风向序列号
     *
     * @param degrees 度数
     * @return 风向从1--8，（北风-->西北风）,0为异常情况
     */
    public static int degreesToCompassSector(int degrees) {
        // Only 0..359 is accepted. 360 is not wrapped to north, and every out-of-range value
        // yields 0.
        if (degrees > 359 || degrees < 0) {
            return 0;
        }
        // Adding 22 centres each 45-degree sector on a compass point. For example, 0..22 and
        // 338..359 give 1, 23 gives 2, and 337 gives 8, so the result is always 1..8.
        int sector = (degrees + 22) % 360 / 45;
        return 1 + sector;
    }

    /**
     * 拆分时间，获取指定字符串前后2个字符和这个字符串。
     *
     * @param time to be splited
     * @param c    the indexed charset
     * @return the substring.or null
     */
    public static String extractTokenAround(String time, String c) {
        if (TextUtils.isEmpty(time) || TextUtils.isEmpty(c)) {
            return null;
        }
        int index = time.indexOf(c);
        // At least three characters must sit on each side of the first match. For example,
        // "2014-12-19 06:45:00" gives "06:45", while a match at index 2 or less gives null.
        if (index == -1 || index <= 2 || index >= (time.length() - 3)) {
            return null;
        }
        return time.substring(index - 2, index + 3);
    }

    /**
     * 获取小时数
     * <p>
     * 例如：time = 2014-12-19 09:00:00 c = :,this method returns 9
     *
     * @param time the timestamp
     * @param c    the char matched, for example ":"
     * @return -1 or the matched hour
     */
    public static int parseHourBeforeMarker(final String time, final String c) {
        if (TextUtils.isEmpty(time) || TextUtils.isEmpty(c)) {
            return -1;
        }
        String hour = null;
        int index = time.indexOf(c);
        // Only the first match counts, and it needs at least three characters before it.
        // "2014-12-19 09:00:00" gives "09".
        if (index != -1 && index > 2) {
            hour = time.substring(index - 2, index);
        }
        return parseHourValue(hour);
    }

    /**
     * 解析小时的值
     *
     * @param hour the input value
     * @return -1 or the hour
     */
    public static int parseHourValue(final String hour) {
        if (TextUtils.isEmpty(hour)) {
            return -1;
        }
        // Only one- or two-character strings are parsed. A non-digit string makes Integer.parseInt
        // throw NumberFormatException, which is not caught here.
        if (hour.length() > 2) {
            return -1;
        }
        if (hour.startsWith("00") || hour.equals("0")) {
            return 0;
        }
        // "09" becomes "9", and "9" passes through unchanged.
        return Integer
                .parseInt(hour.startsWith("0") ? hour.substring(1) : hour);
    }
}
