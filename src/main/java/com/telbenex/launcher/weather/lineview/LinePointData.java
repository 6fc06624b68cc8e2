package com.telbenex.launcher.weather.lineview;

/**
 * A point of the temperature line: the high and low of a day or hour, in the unit shown.
 */
public interface LinePointData {
    int getHighValue();

    int getLowValue();
}
