package com.telbenex.launcher.weather.location;

import android.text.TextUtils;

/**
 * Holder filled by location providers. Most strings default to empty, but country, province, city
 * and district start null.
 */
public class LocationInfo {
    public String address = "";
    public double altitude;
    public double latitude = 0.0d;
    public double longitude = 0.0d;
    public String provider = "";
    public double accuracy = 0.0d;
    public double speed = 0.0d;
    public String country;
    public String province;
    public String city;
    public String district;
    public String postalCode = "";
    public String countryCode = "";
    public String timeZone = "";
    public String street = "";
    public int precision = 4;
    /** The forecast server's key of the place, when the locator knows it. */
    public String locationKey = "";
    public String locale = "";

    // True when no place name is known at all.
    public boolean isEmpty() {
        return TextUtils.isEmpty(this.city) && TextUtils.isEmpty(this.district) && TextUtils.isEmpty(this.province) && TextUtils.isEmpty(this.country);
    }
}
