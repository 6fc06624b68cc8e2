/*
 * Keeps the last located coordinates and two location timestamps in the LauncherLocationPrefs
 * store, and supplies fixed interval values and a staleness test.
 */
package com.telbenex.launcher.weather;

import com.telbenex.basesdk.sp.impl.local.LauncherLocationPrefs;
import com.telbenex.launcher.LauncherHolder;

public class LocationCache {

    private boolean enabled;
    private LauncherLocationPrefs prefs;

    public LocationCache() {
        LauncherHolder.getInstance().ensureInitialized();
        prefs = LauncherLocationPrefs.getInstance();
    }

    public long getLastLocateTime() {
        return prefs.getLongValue("last_locate_time", 0);
    }

    public void setUpdateTime(long updateTime) {
        prefs.setLongValue("update_location_data_time", updateTime);
    }

    public long getUpdateTime() {
        return prefs.getLongValue("update_location_data_time", 0);
    }

    /**
     * Coordinates are written as Double.toString text, which Double.parseDouble reads back to the
     * same value.
     */
    public void saveLocation(double lat, double lng) {
        prefs.setStringValue("last_lng", Double.toString(lng));
        prefs.setStringValue("last_lat", Double.toString(lat));
    }

    public double getLastLng() {
        // Before any save the default "0" parses to 0.0; a stored value that is not numeric makes
        // parseDouble throw NumberFormatException.
        String lng = prefs.getStringValue("last_lng", "0");
        return Double.parseDouble(lng);
    }

    public double getLastLat() {
        String lat = prefs.getStringValue("last_lat", "0");
        return Double.parseDouble(lat);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isLocationEnabled() {
        return true;
    }

    /**
     * Zero means never updated and is always stale; otherwise it is stale only when the gap
     * exceeds 10800, e.g. last 1000 and now 12000 give 11000, which is stale.
     */
    public boolean isLocationStale(long lastUpdateTime, long now) {
        return lastUpdateTime == 0 || (now - lastUpdateTime) > 10800;
    }

    public long getUpdateInterval() {
        return 21600000L;
    }

    public long getLocateInterval() {
        return 21600000L;
    }
}
