package com.telbenex.launcher.weather;

import com.telbenex.launcher.weather.data.WeatherData2;

import java.util.HashMap;

public interface WeatherLoadCallback {

    /**
     * Tells callers whether a result came from the cache or from the network.
     */
    public enum WeatherSource {
        Cache,
        Network
    }

    /**
     * callback when all parameters are ready
     */
    void onParamsReady(HashMap<String, String> params, String url, boolean isUserInfoChanged);

    /**
     * callback when weather request started.
     */
    void onLoadStart();

    /**
     * callback when weather load succeeded.
     *  @param weatherData weather response data
     * @param source source mode, which can be cache or network.
     */
    void onLoadSuccess(WeatherData2 weatherData, WeatherSource source);

    /**
     * callback when weather load failed.
     * @param source source mode, which can be cache or network.
     */
    void onLoadFailure(WeatherSource source);
}
