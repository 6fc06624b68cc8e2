package com.telbenex.leakcanary.ftp;

import java.math.BigDecimal;

public final class SizeTimeFormatter {
    /**
     * Divides by 1024 until the value is under one unit, then rounds half up to two decimals. 1536
     * gives 1.50 KB. Under 1024 the raw double is shown, so 512 gives 512.0 Byte.
     */
    public static String formatSize(double l1) {
        double l2 = l1 / 1024;
        if (l2 < 1) {
            return l1 + " Byte";
        }
        double l3 = l2 / 1024;
        if (l3 < 1) {
            BigDecimal b = new BigDecimal(Double.toString(l2));
            return b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + " KB";
        }
        double l4 = l3 / 1024;
        if (l4 < 1) {
            BigDecimal b = new BigDecimal(Double.toString(l3));
            return b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + " MB";
        }

        double l5 = l4 / 1024;
        if (l5 < 1) {
            BigDecimal b = new BigDecimal(Double.toString(l4));
            return b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + " GB";
        }
        BigDecimal b = new BigDecimal(l5);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " TB";
    }

    /**
     * Milliseconds become MS, SEC, MIN or H with two decimals. 90000 gives 1.50 MIN, and values
     * under 1000 stay raw, e.g. 250 MS.
     */
    public static String formatDuration(long l1) {
        double l2 = l1 / 1000.0;
        if (l2 < 1) {
            return l1 + " MS";
        }
        double l3 = l2 / 60;
        if (l3 < 1) {
            BigDecimal b = new BigDecimal(Double.toString(l2));
            return b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + " SEC";
        }

        double l5 = l3 / 60;
        if (l5 < 1) {
            BigDecimal b = new BigDecimal(Double.toString(l3));
            return b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + " MIN";
        }
        BigDecimal b = new BigDecimal(Double.toString(l5));
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " H";
    }
}
