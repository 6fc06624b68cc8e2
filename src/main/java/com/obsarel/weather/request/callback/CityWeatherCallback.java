package com.obsarel.weather.request.callback;

import com.obsarel.weather.request.model.CityWeatherDataModel;

/**
 * The weather of one city, or null when it could not be had.
 */
public interface CityWeatherCallback {
    void onWeatherLoaded(CityWeatherDataModel model);
}
