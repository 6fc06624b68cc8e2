/*
 * Receives either a found location or an integer error code.
 */
package com.telbenex.launcher.weather.location;

public interface LocationListener {
    void onLocationError(int i);

    void onLocationFound(LocationInfo locationInfo);
}
