// Stand-in for the Cortana SDK's ICortanaCalendarNavigationListener (not rebuilt): opening an appointment failed.
package com.microsoft.cortana.sdk.api.calendar;

public interface ICortanaCalendarNavigationListener {
    void onError(long errorCode);
}
