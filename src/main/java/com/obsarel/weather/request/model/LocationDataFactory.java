/*
 * Makes the SDK's location records and carries them across processes as Android Parcels. create
 * hands out a blank record whose coordinates are NaN and whose texts are null until the caller
 * fills them through the setters. writeToParcel and the Parcel constructor copy every field in one
 * fixed order, and CREATOR is the static hook Android uses to rebuild a record from a Parcel. The
 * record has no locking, so it should be filled on one thread before it is passed to a request.
 */
package com.obsarel.weather.request.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.TimeZone;

/**
 * Makes the SDK's location objects.
 */
public class LocationDataFactory {

    /**
     * Each call returns a new, independent record typed as the interface, so callers never depend
     * on the nested class.
     */
    public static ILocationData create() {
        return new LocationData();
    }

    static class LocationData implements ILocationData {
        /**
         * NaN rather than 0 marks a coordinate as not yet set, since 0,0 is a real point; a check
         * for it needs Double.isNaN, because NaN never equals itself.
         */
        private double latitude = Double.NaN;
        private double longitude = Double.NaN;
        private String cityName;
        private String regionName;
        private String countryName;
        private String countryCode;
        private String locale;
        private String timeZoneId;
        private String postalCode;
        private String streetAddress;
        private String locationKey;

        LocationData() {
        }

        /**
         * Reads in exactly the order writeToParcel writes: the two doubles, then the nine strings;
         * moving, adding or dropping a field on one side only shifts every later value into the
         * wrong field.
         */
        LocationData(Parcel in) {
            latitude = in.readDouble();
            longitude = in.readDouble();
            cityName = in.readString();
            regionName = in.readString();
            countryName = in.readString();
            countryCode = in.readString();
            locale = in.readString();
            timeZoneId = in.readString();
            postalCode = in.readString();
            streetAddress = in.readString();
            locationKey = in.readString();
        }

        @Override
        public double getLatitude() {
            return latitude;
        }

        @Override
        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        @Override
        public double getLongitude() {
            return longitude;
        }

        @Override
        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        @Override
        public String getCityName() {
            return cityName;
        }

        @Override
        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        @Override
        public String getRegionName() {
            return regionName;
        }

        @Override
        public void setRegionName(String regionName) {
            this.regionName = regionName;
        }

        @Override
        public String getCountryName() {
            return countryName;
        }

        @Override
        public void setCountryName(String countryName) {
            this.countryName = countryName;
        }

        @Override
        public String getLocale() {
            return locale;
        }

        @Override
        public void setLocale(String locale) {
            this.locale = locale;
        }

        @Override
        public String getTimeZoneId() {
            return timeZoneId;
        }

        @Override
        public void setTimeZoneId(String timeZoneId) {
            this.timeZoneId = timeZoneId;
        }

        @Override
        public String getPostalCode() {
            return postalCode;
        }

        @Override
        public void setPostalCode(String postalCode) {
            this.postalCode = postalCode;
        }

        @Override
        public void setStreetAddress(String streetAddress) {
            this.streetAddress = streetAddress;
        }

        @Override
        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        /**
         * Keeps only the zone's ID, so getTimeZoneId then returns a text such as "Europe/Paris"; a
         * null zone clears the stored ID instead of keeping the old one.
         */
        @Override
        public void setTimeZone(TimeZone timeZone) {
            this.timeZoneId = timeZone != null ? timeZone.getID() : null;
        }

        @Override
        public void setLocationKey(String locationKey) {
            this.locationKey = locationKey;
        }

        @Override
        public String getLocationKey() {
            return locationKey;
        }

        /**
         * No file descriptors are written, so the content flags are 0.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Coordinates still at NaN are written and come back as NaN; null strings pass through
            // writeString and readString as null.
            dest.writeDouble(latitude);
            dest.writeDouble(longitude);
            dest.writeString(cityName);
            dest.writeString(regionName);
            dest.writeString(countryName);
            dest.writeString(countryCode);
            dest.writeString(locale);
            dest.writeString(timeZoneId);
            dest.writeString(postalCode);
            dest.writeString(streetAddress);
            dest.writeString(locationKey);
        }

        /**
         * Android finds this static field by name to rebuild a record; createFromParcel uses the
         * Parcel constructor, and newArray only allocates an empty array of the asked length.
         */
        public static final Parcelable.Creator<LocationData> CREATOR = new Parcelable.Creator<LocationData>() {
            @Override
            public LocationData createFromParcel(Parcel in) {
                return new LocationData(in);
            }

            @Override
            public LocationData[] newArray(int size) {
                return new LocationData[size];
            }
        };
    }
}
