/*
 * Holds one calendar moment as separate date and time strings. CalendarBean joins them with a
 * space before parsing, so together they must form a string DateUtils2 can parse.
 */
package com.telbenex.thirdsdk.cortana.model.calendar;

import com.telbenex.thirdsdk.cortana.model.CortanaModel;

public class CalendarTime extends CortanaModel {
    private String time;
    private String date;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public String toString() {
        return "CalendarTime{" +
                "date='" + date + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
