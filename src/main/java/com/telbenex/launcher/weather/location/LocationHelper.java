/*
 * Keeps the weather module's last position, the time of that fix and the last city in a private
 * SharedPreferences file, and offers a great-circle distance helper. init() must run first: until
 * a context is set, every getter returns its empty value (0, {0, 0} or null) and every setter does
 * nothing. Coordinates are stored as the raw bits of doubles in long entries, and {0, 0} also
 * means "no fix". Every method that reads or writes the preferences is synchronized on the single
 * instance.
 */
package com.telbenex.launcher.weather.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telbenex.launcher.cache.CacheableItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The last known position ({longitude, latitude}) and city of the weather module, kept in its
 * preferences; the card page's nearby card falls back to it.
 */
public class LocationHelper {
    private static final String PREFS = "weather_location";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_ACCURACY = "accuracy";
    private static final String KEY_TIME = "location_time";
    private static final String KEY_CITY = "city";
    private static final double EARTH_RADIUS_KM = 6371.0;
    private static final LocationHelper INSTANCE = new LocationHelper();

    private Context context;

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context ctx) {
        // Keeps the application context when there is one, so the singleton does not hold on to an
        // activity.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    private SharedPreferences prefs() {
        return context != null ? context.getSharedPreferences(PREFS, Context.MODE_PRIVATE) : null;
    }

    public boolean isValidLatitude(double latitude) {
        // Rejects NaN, values outside -90..90 and exactly 0, so 45.5 passes while 0 and 91 do not;
        // 0 is also what an unsaved latitude reads back as.
        return !Double.isNaN(latitude) && latitude >= -90 && latitude <= 90 && latitude != 0;
    }

    /** {longitude, latitude}; {0, 0} when nothing was saved. */
    public synchronized double[] getLastLonLat() {
        SharedPreferences p = prefs();
        if (p == null) {
            return new double[] {0, 0};
        }
        // SharedPreferences has no double type, so each value's bits are stored as a long, and the
        // default is the bits of 0.0.
        return new double[] {Double.longBitsToDouble(p.getLong(KEY_LONGITUDE, Double.doubleToLongBits(0))),
                Double.longBitsToDouble(p.getLong(KEY_LATITUDE, Double.doubleToLongBits(0)))};
    }

    /** {longitude, latitude} of the last fix, or null when there is none. */
    public synchronized double[] getCachedLocation() {
        double[] lonlat = getLastLonLat();
        // A fix at exactly 0,0 can't be told apart from no fix, so it reads as null.
        return lonlat[0] == 0 && lonlat[1] == 0 ? null : lonlat;
    }

    public synchronized void saveLonLat(double[] lonlat) {
        SharedPreferences p = prefs();
        // Arrays shorter than two are ignored, and only the first two entries, longitude then
        // latitude, are written.
        if (p == null || lonlat == null || lonlat.length < 2) {
            return;
        }
        p.edit().putLong(KEY_LONGITUDE, Double.doubleToLongBits(lonlat[0]))
                .putLong(KEY_LATITUDE, Double.doubleToLongBits(lonlat[1])).apply();
    }

    public synchronized double getCachedAccuracy() {
        SharedPreferences p = prefs();
        // Reads the accuracy entry the same way as the coordinates, giving 0 when none was stored.
        return p != null ? Double.longBitsToDouble(p.getLong(KEY_ACCURACY, Double.doubleToLongBits(0))) : 0;
    }

    public synchronized void setLocationTime(long time) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putLong(KEY_TIME, time).apply();
        }
    }

    public synchronized long getLocationTime() {
        SharedPreferences p = prefs();
        // Gives 0 when never set, which Locator.isCacheExpired counts as expired.
        return p != null ? p.getLong(KEY_TIME, 0) : 0;
    }

    public synchronized CacheableItem getCachedCity() {
        SharedPreferences p = prefs();
        String json = p != null ? p.getString(KEY_CITY, null) : null;
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            CacheableItem city = new CacheableItem();
            // optString with a null fallback turns keys missing from the stored JSON into null
            // fields, and JSON that can't be parsed gives null, as if no city had been saved.
            city.setCityCode(o.optString("code", null));
            city.setCityName(o.optString("city", null));
            city.setRegionName(o.optString("region", null));
            city.setCountryName(o.optString("country", null));
            city.setCountryCode(o.optString("countryCode", null));
            return city;
        } catch (JSONException e) {
            return null;
        }
    }

    public synchronized void saveCity(CacheableItem city) {
        SharedPreferences p = prefs();
        if (p == null || city == null) {
            return;
        }
        try {
            JSONObject o = new JSONObject();
            // JSONObject.put leaves out a key whose value is null, so null fields come back as
            // null through getCachedCity.
            o.put("code", city.getCityCode());
            o.put("city", city.getCityName());
            o.put("region", city.getRegionName());
            o.put("country", city.getCountryName());
            o.put("countryCode", city.getCountryCode());
            p.edit().putString(KEY_CITY, o.toString()).apply();
        } catch (JSONException e) {
            // every value is a string: nothing to fail on
        }
    }

    /** Great-circle distance in kilometres between two {longitude, latitude} points. */
    public static double distanceKm(double lon1, double lat1, double lon2, double lat2) {
        // Uses the haversine formula on a sphere of radius 6371 km; from (0,0) to (0,1), one
        // degree of latitude along a meridian, it gives 6371 × π/180 ≈ 111.2 km.
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return EARTH_RADIUS_KM * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
