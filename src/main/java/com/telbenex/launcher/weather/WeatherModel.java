package com.telbenex.launcher.weather;

import com.obsarel.weather.request.model.ILocationData;
import com.telbenex.launcher.cache.CacheableItem;
import com.telbenex.launcher.weather.location.LocationHelper;

/**
 * The place the weather widgets show, as the user last picked it: it becomes the kept place the
 * next forecast load asks for.
 */
public class WeatherModel {

    private ILocationData location;
    private boolean forceRefresh;

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public void setLocation(ILocationData location) {
        this.location = location;
        if (location == null) {
            return;
        }
        if (LocationHelper.getInstance().isValidLatitude(location.getLatitude())) {
            LocationHelper.getInstance().saveLonLat(new double[] {location.getLongitude(), location.getLatitude()});
        }
        CacheableItem city = WeatherConverter.toCity(location);
        city.setCityCode(location.getLocationKey());
        LocationHelper.getInstance().saveCity(city);
    }

    /** The picked place's key; "" when none was picked. */
    public String getLocationKey() {
        return location == null || location.getLocationKey() == null ? "" : location.getLocationKey();
    }
}
