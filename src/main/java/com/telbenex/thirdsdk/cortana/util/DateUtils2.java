/*
 * Date helpers for the calendar code. They format epoch times into date and time strings, parse
 * them back, measure minutes between two CalendarTime values, and test whether a date falls today
 * or tomorrow. Every pattern uses the default locale and time zone, and the comparisons use the
 * local year, month and day-of-month fields of java.util.Date. A new SimpleDateFormat is built on
 * each call, so no formatter instance is shared between calls.
 */
package com.telbenex.thirdsdk.cortana.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.telbenex.thirdsdk.cortana.model.calendar.CalendarTime;

public class DateUtils2 {

    /**
     * Parses the text, formats it back and converts it through Timestamp to epoch milliseconds.
     * Returns -1 when the text does not match the pattern.
     */
    public static long parseTimestamp(String input) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date inputDate = sdf.parse(input);
            String inputString = sdf.format(inputDate);
            Timestamp t = Timestamp.valueOf(inputString);
            return t.getTime();
        } catch (ParseException e) {
            return -1L;
        }
    }

    /**
     * Falls back to the current time when parsing fails, so the result is never null.
     */
    public static Date parseDate(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date result = null;
        try {
            result = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            result = new Date(System.currentTimeMillis());
        }
        int dateMonth = result.getMonth();
        int datDate = result.getDate();
        return result;
    }

    /**
     * Builds date-space-time strings to match parseDate's pattern, and text that cannot be parsed
     * counts as the current time. Integer division truncates: 10:00:00 to 11:30:45 is 5,445,000
     * ms, which gives 90 minutes. An end before the start gives a negative count.
     */
    public static long minutesBetween(CalendarTime start, CalendarTime end) {
        Date startDate = null;
        String startDateStr = start.getDate();
        String startTimeStr = start.getTime();
        startDate = parseDate(startDateStr + " " + startTimeStr);

        Date endDate = null;
        String endDateStr = end.getDate();
        String endTimeStr = end.getTime();
        endDate = parseDate(endDateStr + " " + endTimeStr);

        long between = endDate.getTime() - startDate.getTime();
        return between / 1000 / 60;
    }

    /**
     * True only when the year, month and day-of-month all equal those of the current time; a null
     * date gives false.
     */
    public static boolean isToday(Date d) {
        Date now = now();
        boolean result = false;
        if (d != null && now != null) {
            result = sameYear(d, now) && sameMonth(d, now) && sameDay(d, now);
        }
        return result;
    }

    private static boolean sameYear(Date first, Date second) {
        boolean result = false;
        if (first != null && second != null) {
            result = first.getYear() == second.getYear();
        }
        return result;
    }

    private static boolean sameMonth(Date first, Date second) {
        boolean result = false;
        if (first != null && second != null) {
            result = first.getMonth() == second.getMonth();
        }
        return result;
    }

    private static boolean sameDay(Date first, Date second) {
        boolean result = false;
        if (first != null && second != null) {
            result = first.getDate() == second.getDate();
        }
        return result;
    }

    /**
     * Compares day-of-month only: true when d's day is exactly one more than now's, such as 14
     * then 15.
     */
    private static boolean isNextDay(Date now, Date d) {
        boolean result = false;
        if (now != null && d != null) {
            int nowDate = now.getDate();
            int otherDate = d.getDate();
            result = (otherDate - nowDate == 1);
        }
        return result;
    }

    /**
     * Requires the same year and month as now and a day-of-month exactly one greater, so a date in
     * the following month gives false.
     */
    public static boolean isTomorrow(Date d) {
        Date now = now();
        boolean result = false;
        if (d != null && now != null) {
            result = sameYear(d, now) && sameMonth(d, now) && isNextDay(now, d);
        }

        return result;
    }

    private static Date now() {
        long currentTime = System.currentTimeMillis();
        return new Date(currentTime);
    }

    public static String formatDate(long dateTime){
        Date date = new Date(dateTime);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }

    public static String formatTime(long dateTime){
        Date date = new Date(dateTime);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    /**
     * Moves the current moment by whole calendar years and keeps month, day and time of day;
     * yearsLater does the same forward.
     */
    public static long yearsAgo(int years){
        long currentTime = System.currentTimeMillis();
        Date now = new Date(currentTime);
        int year = now.getYear();
        now.setYear(year-years);
        return now.getTime();
    }

    public static long yearsLater(int years){
        long currentTime = System.currentTimeMillis();
        Date now = new Date(currentTime);
        int year = now.getYear();
        now.setYear(year+years);
        return now.getTime();
    }
}
