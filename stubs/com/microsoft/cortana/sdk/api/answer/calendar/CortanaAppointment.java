// Stand-in for the Cortana SDK's CortanaAppointment (not rebuilt): one calendar event.
package com.microsoft.cortana.sdk.api.answer.calendar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CortanaAppointment implements Serializable {
    private long eventId;
    private int calendarId;
    private String title;
    private long startTime;
    private long endTime;
    private boolean allDay;
    private boolean fromCloud;
    private String locationName;
    private String clickUrl;
    private String recurrenceRule;
    private String recurrenceDate;
    private String recurrenceDuration;
    private final List<CortanaAttendee> attendees = new ArrayList<>();

    public long getEventId() { return eventId; }
    public void setEventId(long eventId) { this.eventId = eventId; }
    public int getCalendarId() { return calendarId; }
    public void setCalendarId(int calendarId) { this.calendarId = calendarId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public boolean isAllDay() { return allDay; }
    public void setIsAllDay(boolean allDay) { this.allDay = allDay; }
    public boolean isFromCloud() { return fromCloud; }
    public void setIsFromCloud(boolean fromCloud) { this.fromCloud = fromCloud; }
    public String getLocationName() { return locationName; }
    public void setLocationName(String locationName) { this.locationName = locationName; }
    public String getClickUrl() { return clickUrl; }
    public void setClickUrl(String clickUrl) { this.clickUrl = clickUrl; }
    public String getRecurrenceRule() { return recurrenceRule; }
    public void setRecurrenceRule(String rule) { recurrenceRule = rule; }
    public String getRecurrenceDate() { return recurrenceDate; }
    public void setRecurrenceDate(String date) { recurrenceDate = date; }
    public String getRecurrenceDuration() { return recurrenceDuration; }
    public void setRecurrenceDuration(String duration) { recurrenceDuration = duration; }
    public boolean isRecurrence() { return recurrenceRule != null && recurrenceRule.length() > 0; }
    public List<CortanaAttendee> getAttendees() { return attendees; }
    public void addAttendee(CortanaAttendee attendee) { attendees.add(attendee); }
}
