/*
 * Converts an SDK calendar appointment into the app's calendar model. Its start and end epoch
 * times are split into separate date and time strings through DateUtils2.
 */
package com.telbenex.thirdsdk.cortana.util;

import android.util.Log;

import com.telbenex.thirdsdk.cortana.model.calendar.CalendarBean;
import com.telbenex.thirdsdk.cortana.model.calendar.CalendarTime;
import com.microsoft.cortana.sdk.api.answer.calendar.CortanaAppointment;

public class CalendarAppointmentConverter {
    public static CalendarBean convertAppointment(CortanaAppointment appointment){
        // A null appointment yields an empty bean rather than null, so callers always get an
        // object back.
        CalendarBean result = new CalendarBean();

        if(appointment == null){
            return result;
        }

        result.setTitle(appointment.getTitle());
        // The numeric event id is stored as its decimal string.
        result.setEventId(String.valueOf(appointment.getEventId()));
        CalendarTime startTime = convertDateTime(appointment.getStartTime());
        CalendarTime endTime = convertDateTime(appointment.getEndTime());
        result.setStartTime(startTime);
        result.setEndTime(endTime);
        result.setAllDay(appointment.isAllDay());
        result.setCalendarId(appointment.getCalendarId());
        result.setClickUrl(appointment.getLocationName());
        result.setFromCloud(appointment.isRecurrence());
        result.setOrganizer(appointment.getRecurrenceDate());
        result.setDescription(appointment.getRecurrenceRule());
        result.setLocation(appointment.getRecurrenceDuration());
        return result;
    }

    /**
     * Produces strings in the yyyy-MM-dd and HH:mm:ss patterns in the default time zone, which
     * DateUtils2.minutesBetween joins with a space and parses back. For example, a moment at 09:05
     * local time gives the time string 09:05:00.
     */
    public static CalendarTime convertDateTime(long epochTime){
        CalendarTime result = new CalendarTime();
        String dateStr = DateUtils2.formatDate(epochTime);
        result.setDate(dateStr);
        String timeStr = DateUtils2.formatTime(epochTime);
        result.setTime(timeStr);
        Log.e("swdwdwdc","date:"+dateStr+",time:"+timeStr);
        return result;
    }

}
