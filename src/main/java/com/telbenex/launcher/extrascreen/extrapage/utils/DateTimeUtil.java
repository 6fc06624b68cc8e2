/*
 * Builds text for the current date and time and joins them into a stamp of the form
 * month/day/year-HH:mm. getTimeFromStamp reads such a stamp back for display. It compares the
 * stamp's date part with getCurrentDate, so both must keep the same format.
 */
package com.telbenex.launcher.extrascreen.extrapage.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTimeUtil {

    public static StringBuilder getCurrentDate() {
        StringBuilder formattedDate = new StringBuilder();
        Calendar calendar = Calendar.getInstance();

        // Date formatting starts.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int year = calendar.get(Calendar.YEAR);

        // Calendar.MONTH counts from zero, so month index 2 is written as 3.
        formattedDate.append(month + 1).append("/")
                .append(day).append("/")
                .append(year);

        return formattedDate;
    }

    public static StringBuilder getCurrentTime() {
        StringBuilder formattedTime = new StringBuilder();
        Calendar calendar = Calendar.getInstance();

        // HH is the 24-hour clock, so 9:05 in the evening gives "21:05".
        SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        formattedTime.append(dateformat.format(calendar.getTime()));

        return formattedTime;
    }

    public static String getDateTimeStamp() {
        return getCurrentDate().append("-")
                .append(getCurrentTime())
                .toString();
    }

    public static String getTimeFromStamp(String dateTimeStamp) {
        try {
            String currentDate = getCurrentDate().toString();

            String[] dateAndTime = dateTimeStamp.split("-");

            // A stamp from today shows only its time part, such as "21:05". Stamps from other days
            // show the date and time with the hyphen replaced by two spaces.
            if (dateAndTime[0].equals(currentDate)) {
                return dateAndTime[1];
            } else {
                return dateTimeStamp.replace("-", "  ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return dateTimeStamp;
        }

    }

    public static long getCurrentMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Convert millis to seconds
     */
    public static String toSeconds(long millis) {
        // Zero and negative values give "0". Integer division drops the remainder, so 1999 ms
        // gives "1".
        return millis > 0 ? String.valueOf(millis / 1000) : "0";
    }
}
