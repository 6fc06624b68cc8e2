/*
 * Model for a calendar event whose start and end are kept as separate date and time strings.
 * Millisecond timestamps are derived on demand through DateUtils2. A parsed start Date is cached
 * lazily for the year, month, day, hour and minute getters, and setting either time clears that
 * cache. The getters that read the cached date need a start time to be set.
 */
package com.telbenex.thirdsdk.cortana.model.calendar;

import android.text.TextUtils;

import com.telbenex.thirdsdk.cortana.model.CortanaModel;
import com.telbenex.thirdsdk.cortana.util.DateUtils2;

import java.util.Date;

// 新日历 实体类
public class CalendarBean extends CortanaModel {
    private String eventId;
    private String title;
    private CalendarTime startTime;
    private CalendarTime endTime;

    private boolean allDay;
    private boolean fromCloud;
    private String clickUrl;
    /**
     * Starts at -1 until a calendar id is assigned.
     */
    private int calendarId = -1;
    private String description;
    private String organizer;
    private String location;
    /**
     * Parsed lazily from startTime by ensureDate; the time setters and invalidateDate clear it.
     */
    private Date date;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getOrganizer() {
        return organizer;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String  description) {
        this.description = description;
    }

    public boolean isFromCloud() {
        return fromCloud;
    }

    public void setFromCloud(boolean fromCloud) {
        this.fromCloud = fromCloud;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public int getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(int calendarId) {
        this.calendarId = calendarId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getTitle() {
        // Never returns null: a null or empty title becomes an empty string.
        return TextUtils.isEmpty(title) ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStartTime(CalendarTime startTime) {
        this.startTime = startTime;
        // Clearing the cached date makes the next date-based getter reparse the new start.
        this.date = null;
    }

    public void setEndTime(CalendarTime endTime) {
        this.endTime = endTime;
        this.date = null;
    }

    public long getStartTimeMillis() {
        // Returns -1 when no start is set; otherwise the date and time strings are joined with a
        // space and parsed.
        return startTime == null ? -1 : DateUtils2.parseTimestamp(
                startTime.getDate() + " " + startTime.getTime());
    }

    public long getEndTimeMillis() {
        return endTime == null ? -1 : DateUtils2.parseTimestamp(
                endTime.getDate() + " " + endTime.getTime());
    }

    public int getYear() {
        ensureDate();
        // Date.getYear counts years from 1900, so 1900 is added back.
        return date.getYear() + 1900;
    }

    /**
     * Requires startTime to be set, since it is read directly whenever the cache is empty.
     */
    private void ensureDate() {
        if (date == null) {
            date = DateUtils2.parseDate(startTime.getDate() + " " + startTime.getTime());
        }
    }

    public Date getDate() {
        ensureDate();
        return date;
    }

    /**
     * 日程持续时间
     */
    public long getDuration() {
        // Passes the time objects themselves to DateUtils2, so handling of a missing start or end
        // is left to that helper.
        return DateUtils2.minutesBetween(startTime, endTime);
    }

    /**
     * 月历 index
     */
    public int getMonth() {
        ensureDate();
        // Date.getMonth is zero-based, so January returns 0.
        return date.getMonth();
    }

    /**
     * 求某天
     */
    public int getDayOfMonth() {
        ensureDate();
        // Date.getDate gives the day of the month, 1 to 31.
        return date.getDate();
    }

    /**
     * 求小时
     */
    public int getHour() {
        ensureDate();
        return date.getHours();
    }

    /**
     * 求分钟
     */
    public int getMinute() {
        ensureDate();
        return date.getMinutes();
    }

    @Override
    public String toString() {
        return "CalendarBean{" +
                "eventId='" + eventId + '\'' +
                ", title='" + title + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }

    /**
     * Forces the next date-based getter to reparse, as needed when the CalendarTime objects were
     * changed in place rather than through the setters.
     */
    public void invalidateDate() {
        date = null;
    }
}
