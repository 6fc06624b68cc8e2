package com.alterel.boost.onetap.utils;

import java.math.BigDecimal;

public class SizeUtil {

    /**
     * Bytes in the largest unit that keeps the number at 1 or more, with the given decimals:
     * 1,572,864 bytes and 1 decimal give "1.5MB".
     */
    public static String formatSize(long bytes, int decimals) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        BigDecimal rounded = new BigDecimal(value).setScale(unit == 0 ? 0 : decimals, BigDecimal.ROUND_HALF_UP);
        return rounded.stripTrailingZeros().toPlainString() + units[unit];
    }
}
