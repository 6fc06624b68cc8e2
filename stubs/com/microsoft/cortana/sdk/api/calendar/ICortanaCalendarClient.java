// Stand-in for the Cortana SDK's ICortanaCalendarClient (not rebuilt): the device's calendars and events.
package com.microsoft.cortana.sdk.api.calendar;

import com.microsoft.cortana.sdk.api.answer.calendar.CortanaAppointment;
import com.microsoft.cortana.sdk.api.answer.calendar.CortanaCalendarData;

import java.util.List;

public interface ICortanaCalendarClient {
    List<CortanaCalendarData> getLocalCalendars();

    CortanaAppointment getLocalAppointment(String eventId);

    void createAppointmentAsync(CortanaAppointment appointment, ICortanaCalendarListener listener);

    void viewAppointmentAsync(long eventId, ICortanaCalendarNavigationListener listener);
}
