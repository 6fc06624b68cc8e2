package com.telbenex.launcher.cheetahcare.math;

import java.math.BigDecimal;

/**
 * 高精度double浮点数计算
 */

public class DecimalMath {

    /**
     * 两个double数字相加
     */
    public static double add(double d1,double d2) {
        // Each input goes through Double.toString, as divide does.
        BigDecimal b1 = new BigDecimal(Double.toString(d1));
        BigDecimal b2 = new BigDecimal(Double.toString(d2));
        return b1.add(b2).doubleValue();
    }

    /**
     * 两个double数字相你减
     */
    public static double subtract(double d1,double d2) {
        BigDecimal b1 = new BigDecimal(Double.valueOf(d1));
        BigDecimal b2 = new BigDecimal(Double.valueOf(d2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 两个double数字相乘
     */
    public static double multiply(double d1,double d2) {
        BigDecimal b1 = new BigDecimal(Double.valueOf(d1));
        BigDecimal b2 = new BigDecimal(Double.valueOf(d2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * 两个double数字相除
     */
    public static double divide(double d1,double d2,int scale) throws IllegalAccessException {
        // A negative scale is rejected before any division. A zero divisor throws
        // ArithmeticException from BigDecimal.
        if (scale < 0) {
            throw new IllegalAccessException("精确度不能小于0");
        }
        // Going through the shortest decimal string makes 0.1 enter as exactly 0.1. For example,
        // divide(2, 3, 2) gives 0.67 and divide(1, 3, 2) gives 0.33.
        String str1 = Double.toString(d1);
        String str2 = Double.toString(d2);
        BigDecimal b1 = new BigDecimal(str1);
        BigDecimal b2 = new BigDecimal(str2);
        /**
         * @See BigDecimal.divdie()
         * scaled表示精度，b1 / b2，当除不尽的时候，
         * .多少位，那么scaled就是多少，
         * ROUND_HALF_UP表示四舍五入
         */
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
