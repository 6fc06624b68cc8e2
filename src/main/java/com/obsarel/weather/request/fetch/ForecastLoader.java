/*
 * Single-method contract for loading a location's forecast into a WeatherResult, with a
 * CancelSignal to stop early.
 */
package com.obsarel.weather.request.fetch;

import com.obsarel.weather.request.CancelSignal;
import com.obsarel.weather.request.model.ILocationData;

public interface ForecastLoader {
    WeatherResult fetchForecast(ILocationData l, CancelSignal cs);
}
