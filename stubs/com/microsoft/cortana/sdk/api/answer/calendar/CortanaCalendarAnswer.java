// Stand-in for the Cortana SDK's CortanaCalendarAnswer (not rebuilt): the appointments of a proactive calendar answer.
package com.microsoft.cortana.sdk.api.answer.calendar;

import com.microsoft.cortana.sdk.api.answer.CortanaAnswer;

import java.util.List;

public class CortanaCalendarAnswer extends CortanaAnswer {
    private final List<CortanaAppointment> appointments;

    public CortanaCalendarAnswer(List<CortanaAppointment> appointments) {
        this.appointments = appointments;
    }

    public List<CortanaAppointment> getAppointments() {
        return appointments;
    }
}
