/*
 * Extends the SDK appointment with a header flag and an ordering by start time, so lists can be
 * sorted and split into day sections. fromJson fills fields from a JSON object, skipping keys that
 * are absent or null. It reads start and end times from nested objects whose date and time strings
 * are joined and parsed by CortanaJsonParser.
 */
package com.telbenex.thirdsdk.cortana.model.calendar;

import android.support.annotation.NonNull;

import com.telbenex.thirdsdk.cortana.util.CortanaJsonParser;
import com.microsoft.cortana.sdk.api.answer.calendar.CortanaAppointment;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarAppointment extends CortanaAppointment implements Comparable {

    /**
     * True only for the day-header rows inserted by CalendarListAdapter, which carry just a start
     * time.
     */
    private boolean header = false;

    @Override
    public int compareTo(@NonNull Object o) {
        // Throws ClassCastException when compared with anything that is not a CalendarAppointment.
        CalendarAppointment appointment = (CalendarAppointment) o;
        return compareByStartTime(appointment);
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    /**
     * 根据Appointment开始时间，来做比较
     */
    public int compareByStartTime(@NonNull CalendarAppointment o) {
        // Earlier starts sort first; equal starts compare as 0, so their relative order is left to
        // the sort.
        Long start1 = getStartTime();
        Long start2 = o.getStartTime();
        return start1.compareTo(start2);
    }

    // 从 JSON 格式生成 Appointment
    public CortanaAppointment fromJson(JSONObject jsonObject) {
        // A null object changes no field; the same instance is returned either way, so calls can
        // be chained.
        if (jsonObject != null) {
            if (!jsonObject.isNull("eventId")) {
                setEventId(jsonObject.optInt("eventId"));
            }

            if (!jsonObject.isNull("title")) {
                setTitle(jsonObject.optString("title"));
            }

            if (!jsonObject.isNull("startTime")) {
                // A present startTime must be a nested object; otherwise parseTimeField returns 0.
                setStartTime(parseTimeField(jsonObject, "startTime"));
            }

            if (!jsonObject.isNull("endTime")) {
                setEndTime(parseTimeField(jsonObject, "endTime"));
            }

            if (!jsonObject.isNull("locationName")) {
                setLocationName(jsonObject.optString("locationName"));
            }

            if (!jsonObject.isNull("isAllDay")) {
                setIsAllDay(jsonObject.optBoolean("isAllDay"));
            }

            if (!jsonObject.isNull("isFromCloud")) {
                setIsFromCloud(jsonObject.optBoolean("isFromCloud"));
            }

            if (!jsonObject.isNull("clickUrl")) {
                setClickUrl(jsonObject.optString("clickUrl"));
            }

            if (!jsonObject.isNull("calendarId")) {
                setCalendarId(jsonObject.optInt("calendarId"));
            }
        }

        return this;
    }

    private long parseTimeField(JSONObject jsonObject, String fieldName) {
        long ret = 0;

        try {

            // getJSONObject throws when the field is not an object. The exception is caught and 0
            // is returned, which CalendarListAdapter treats as an unknown time and hides.
            JSONObject timeObj = jsonObject.getJSONObject(fieldName);
            if(timeObj != null) {

                String date = "";
                if(!timeObj.isNull("date")) {
                    date = timeObj.optString("date");
                }

                String time = "";
                if(!timeObj.isNull("time")) {
                    time = timeObj.optString("time");
                }
                // Missing parts become empty strings, so a missing time yields the date followed
                // by a single space.
                String timeStr = date+ " "+ time;

                ret = CortanaJsonParser.parseDateTime(timeStr);
            }

        }  catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }
}
