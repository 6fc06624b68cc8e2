// Stand-in for the Cortana SDK's CortanaAttendee (not rebuilt): one attendee of an appointment.
package com.microsoft.cortana.sdk.api.answer.calendar;

import java.io.Serializable;

public class CortanaAttendee implements Serializable {
}
