/*
 * Tells whether two epoch-millisecond times fall on the same calendar day in the default time
 * zone, by comparing their yyyy-MM-dd renderings.
 */
package com.telbenex.thirdsdk.cortana.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils3 {

    public static boolean isSameDay(long time1, long time2) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return TextUtils.equals(simpleDateFormat.format(new Date(time1)),
                simpleDateFormat.format(new Date(time2)));
    }
}
