/*
 * Holds an event's public fields and turns them into display text: a compact duration such as
 * 45min or 1.5hrs, start time and date strings, and a start-to-end range. The end is derived from
 * startDate plus durationMinutes. The range shows only the end's clock time when start and end
 * fall on the same day. Callers set the fields directly before asking for text.
 */
package com.telbenex.thirdsdk.cortana.model.calendar.event;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DurationFormatter {

    public long scheduledMillis;

    public String color;

    public Date startDate = new Date();
    public String timeZone;
    public boolean repeating;
    public boolean hasReminder;
    public int reminderMinutes = -1;

    public String title = "";

    public long durationMinutes;
    public boolean allDay;
    public String location = "";
    public String organizer = "";
    public String calendarName;
    public String eventId;
    public int startYear;
    public int startMonth;
    public int startDay;
    public int startHour;
    public int startMinute;

    public DurationFormatter(Context context) {

        /**
         * 单位：分（min ）、小时（hrs）、天（day）、大于1个月（> 1 month）
         * 换算：小于1小时为分钟，如45min；大于1小时小于1天，则转换为小时，小数点后保留1位 ，如1.5hrs；大于1天小于1个月为，则转换为天，小数点后保留1位，如2.5day；大于1个月，则不显示具体天数为，显示“大于1个月”
         */
    }

    public String getDurationText(){
        return formatMinutes((int)durationMinutes);
    }
    /**
     * Picks a unit by thresholds. For example, 45 gives "45min", 90 gives 90/60 = 1.5 and so
     * "1.5hrs", 3600 gives 3600/1440 = 2.5 and so "2.5day", and 43200 (30 days) or more gives "> 1
     * month".
     */
    private String formatMinutes(int minute) {
        String result;
        if (minute < 60) {
            result = minute + "min";
        } else if (minute < 60 * 24) {
            result = roundOneDecimal(1f * minute / 60) + "hrs";
        } else if (minute < 60 * 24 * 30) {
            result = roundOneDecimal(1f * minute / 60 / 24) + "day";
        } else {
            result = "> 1 month";
        }
        return result;
    }

    private static float roundOneDecimal(float floatNumber) {

        // Root-locale symbols keep the decimal point a dot, so Float.valueOf can parse the result
        // in any locale. Rounding is half-even: 75 minutes is 1.25, giving "1.2hrs"; 120 minutes
        // gives "2.0hrs".
        DecimalFormat df = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ROOT));
        String style = "0.0";
        df.applyPattern(style);

        String temp = df.format(floatNumber);
        floatNumber = Float.valueOf(temp);
        return floatNumber;

    }
    public String getStartTimeText(){
        return formatTime(startDate);
    }
    private String formatTime(Date date) {
        // HH is the 24-hour clock, formatted in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }
    public String getStartDateText(){
        return new SimpleDateFormat("yyyy-MM-dd").format(startDate);
    }
    public String formatDateTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }
    public long getEndMillis(){
        // Converts minutes to milliseconds: 90 minutes adds 5,400,000 ms.
        return getStartMillis() + durationMinutes*60*1000;
    }
    public long getStartMillis(){
        return startDate.getTime();
    }
    /**
     * The parameter, not the allDay field, decides the All Day case.
     */
    public String getTimeRangeText(boolean allDay) {
        String result = "";

        if (allDay) {
            result = "All Day";
        } else {

            Date endTime = new Date(getEndMillis());

            // A start of 23:00 with 120 minutes crosses midnight, so the end is shown with its
            // date as yyyy-MM-dd 01:00 after the tilde.
            result = formatTime(startDate) + "~" + formatRange(startDate,endTime);
        }
        return result;
    }

    private String formatRange(Date startTime, Date endTime) {
        if (startTime == null || endTime == null) {
            return "";
        }

        if (isSameDay(startTime, endTime)) {
            return formatTime(endTime);
        } else {
            return formatDateTime(endTime);
        }
    }

    /**
     * Compares year, month and day as seen in the default time zone.
     */
    private boolean isSameDay(Date startTime, Date endTime) {

        return startTime.getYear() == endTime.getYear()
                && startTime.getMonth() == endTime.getMonth()
                && startTime.getDate() == endTime.getDate();
    }

    /**
     * The result depends only on the parameter: "All Day" when true, "Repeat" otherwise.
     */
    public String getRepeatLabel(boolean allDay) {

        String repeatText = "";

        if(allDay){
            repeatText = "All Day";
        } else {
            repeatText = "Repeat";
        }
        return repeatText;
    }
}
