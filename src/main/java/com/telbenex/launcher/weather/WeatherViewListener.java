package com.telbenex.launcher.weather;

import com.telbenex.launcher.weather.data.WeatherData2;

/**
 * View-side callbacks for a single weather load: start, then either loaded or error.
 */
public interface WeatherViewListener {

    /**
     * callback when weather request started.
     */
    public void onStart();

    /**
     * callback when weather load succeeded.
     *
     * @param weatherData weather response data
     */
    public void onLoaded(WeatherData2 weatherData);

    /**
     * callback when weather load failed.
     */
    public void onError();
}
