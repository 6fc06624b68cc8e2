/*
 * Tells whether a timestamp falls on the current calendar day by comparing year and day of year in
 * the default time zone.
 */
package com.cmcm.time;

import java.util.Calendar;

/**
 * Day checks of timestamps, in the device's time zone.
 */
public class TimeUtils2 {

    public static boolean isToday(long timeMillis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        // The year is compared too, because the same day of last year has the same day-of-year
        // number.
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isNotToday(long timeMillis) {
        return !isToday(timeMillis);
    }
}
