// Stand-in for the Cortana SDK's ICortanaCalendarListener (not rebuilt): result of creating an appointment.
package com.microsoft.cortana.sdk.api.calendar;

import com.microsoft.cortana.sdk.api.answer.calendar.CortanaAppointment;

public interface ICortanaCalendarListener {
    void onComplete(CortanaAppointment appointment);

    void onError(long errorCode);
}
