// Stand-in for the Cortana SDK's CortanaCalendarData (not rebuilt): a calendar of the device.
package com.microsoft.cortana.sdk.api.answer.calendar;

public class CortanaCalendarData {
    private final int id;

    public CortanaCalendarData(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
