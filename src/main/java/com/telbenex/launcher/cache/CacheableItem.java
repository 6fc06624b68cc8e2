package com.telbenex.launcher.cache;

import java.io.Serializable;

/**
 * A city the weather is shown for, as it is kept in the caches: its code (the weather service's id), name, region
 * and country.
 */
public class CacheableItem implements Serializable {
    private String cityCode;
    private String cityName;
    private String regionName;
    private String countryName;
    private String countryCode;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /** Takes the values of a cached city; nothing changes for null. */
    public void setCachedValue(CacheableItem cached) {
        if (cached == null) {
            return;
        }
        cityCode = cached.cityCode;
        cityName = cached.cityName;
        regionName = cached.regionName;
        countryName = cached.countryName;
        countryCode = cached.countryCode;
    }

    /** The item's weight in the memory cache: its characters. */
    public int getSize() {
        return length(cityCode) + length(cityName) + length(regionName) + length(countryName) + length(countryCode);
    }

    private static int length(String s) {
        return s == null ? 0 : s.length();
    }
}
