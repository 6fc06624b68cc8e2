/*
 * Describes a location with coordinates, names, locale, time zone and a location key. It is
 * Parcelable so CityWeatherDataModel can embed it in its own parcel. Street address, country code
 * and time zone have setters only. fetchForecast reads just the latitude and longitude from it.
 */
package com.obsarel.weather.request.model;

import android.os.Parcelable;

import java.util.TimeZone;

/**
 * Location data for locating city.
 */
public interface ILocationData extends Parcelable {

    public double getLatitude();

    public void setLatitude(double latitude);

    public double getLongitude();

    public void setLongitude(double longitude);

    public String getCityName();

    public void setCityName(String cityName);

    public String getRegionName();

    public void setRegionName(String regionName);

    public String getCountryName();

    public void setCountryName(String countryName);

    public String getLocale();

    public void setLocale(String locale);

    public String getTimeZoneId();

    public void setTimeZoneId(String timeZoneId);

    public String getPostalCode();

    public void setPostalCode(String postalCode);

    public void setStreetAddress(String streetAddress);

    public void setCountryCode(String countryCode);
    public void setTimeZone(TimeZone timeZone);
    public void setLocationKey(String locationKey);

    public String getLocationKey();


}
