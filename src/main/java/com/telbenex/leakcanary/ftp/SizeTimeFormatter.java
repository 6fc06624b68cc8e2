/*
 * Turns a byte count or a millisecond duration into a short string in the largest unit whose value
 * is at least 1. Values of a whole unit or more are rounded half-up to two decimals with
 * BigDecimal.
 */
package com.telbenex.leakcanary.ftp;

import java.math.BigDecimal;

public final class SizeTimeFormatter {
    /**
     * Each step divides by 1024. For example, 1536 gives 1.5 KB, shown as "1.50 KB". Anything
     * under 1024 is returned unrounded, as in "512.0 Byte".
     */
    public static String formatSize(double bytes) {
        double kilobytes = bytes / 1024;
        if (kilobytes < 1) {
            return bytes + " Byte";
        }
        double megabytes = kilobytes / 1024;
        if (megabytes < 1) {
            // Double.toString makes the rounding work on the short decimal form of the double
            // rather than its full binary expansion.
            BigDecimal b = new BigDecimal(Double.toString(kilobytes));
            return b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + " KB";
        }
        double gigabytes = megabytes / 1024;
        if (gigabytes < 1) {
            BigDecimal b = new BigDecimal(Double.toString(megabytes));
            return b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + " MB";
        }

        double terabytes = gigabytes / 1024;
        if (terabytes < 1) {
            BigDecimal b = new BigDecimal(Double.toString(gigabytes));
            return b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + " GB";
        }
        // TB is the last unit, so larger sizes stay in TB.
        BigDecimal b = new BigDecimal(terabytes);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " TB";
    }

    /**
     * For example, 90000 ms is 90 s, which is 1.5 min, so the result is "1.50 MIN". Values under
     * 1000 print as "999 MS", and hours have no upper unit, so two days prints "48.00 H".
     */
    public static String formatDuration(long millis) {
        double seconds = millis / 1000.0;
        if (seconds < 1) {
            return millis + " MS";
        }
        double minutes = seconds / 60;
        if (minutes < 1) {
            BigDecimal b = new BigDecimal(Double.toString(seconds));
            return b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + " SEC";
        }

        double hours = minutes / 60;
        if (hours < 1) {
            BigDecimal b = new BigDecimal(Double.toString(minutes));
            return b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + " MIN";
        }
        BigDecimal b = new BigDecimal(Double.toString(hours));
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " H";
    }
}
