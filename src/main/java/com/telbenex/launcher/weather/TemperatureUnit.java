package com.telbenex.launcher.weather;

import java.io.Serializable;

/**
 * What a forecast says of its day besides the weather: the sunrise and sunset times ("HH:mm", as
 * the server gives them) and the unit its temperatures are in.
 */
public class TemperatureUnit implements Serializable {
    private static final long serialVersionUID = 1L;

    public String sunrise;
    public String sunset;
    /** The forecast servers answer in metric units. */
    private boolean celsius = true;

    public boolean isCelsius() {
        return celsius;
    }
}
