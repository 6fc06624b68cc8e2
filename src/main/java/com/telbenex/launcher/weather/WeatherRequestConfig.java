/*
 * Holds public, mutable request settings; reset restores the initial values and toString
 * summarizes all of them except the providers.
 */
package com.telbenex.launcher.weather;

public class WeatherRequestConfig {
    public int method = 0;

    /**
     * 2 * 60 * 1000 = 120,000 ms. toString prints whole minutes by integer division, so this shows
     * 2 and 90,000 would show 1.
     */
    public long timeoutMillis = 2 * 60 * 1000;
    public String cityCode = "";
    public long locateInterval = -1;
    public String locateProviders = "cell,geo";

    /** Back to the defaults above. */
    public void reset() {
        method = 0;
        timeoutMillis = 2 * 60 * 1000;
        cityCode = "";
        locateInterval = -1;
        locateProviders = "cell,geo";
    }

    @Override
    public String toString() {
        return "method: " + method
                + " time out: " + timeoutMillis / (60 * 1000) + "min  city code: " + cityCode
                + " locate interval: " + locateInterval;
    }
}
