/*
 * Callback with two hooks: one receives a finished WeatherResult, the other a location paired with
 * a ForecastSource.
 */
package com.obsarel.weather.request.fetch;

import com.obsarel.weather.request.model.ILocationData;
import com.obsarel.weather.request.source.ForecastSource;

/**
 * 请求结束后的回调接口
 * <p/>
 */
public interface ForecastCallback {
    void onResult(WeatherResult result);
    void onResultFor(ILocationData locationData, ForecastSource source);
}
