/*
 * Holds the day's sunrise and sunset texts and copies them through an Android Parcel, writing
 * sunrise before sunset and reading them back in that same order.
 */
package com.obsarel.weather.request.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Today's sunrise and sunset as "HH:mm" texts.
 */
public class SunPhaseTimeInfo implements Parcelable {
    private String sunrise;
    private String sunset;

    public SunPhaseTimeInfo() {
    }

    /**
     * Must keep writeToParcel's order; since both fields are strings, swapping these lines would
     * silently exchange sunrise and sunset.
     */
    protected SunPhaseTimeInfo(Parcel in) {
        sunrise = in.readString();
        sunset = in.readString();
    }

    public String getSunrise() {
        return sunrise;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sunrise);
        dest.writeString(sunset);
    }

    /**
     * Android rebuilds instances through this static field; newArray only allocates.
     */
    public static final Creator<SunPhaseTimeInfo> CREATOR = new Creator<SunPhaseTimeInfo>() {
        @Override
        public SunPhaseTimeInfo createFromParcel(Parcel in) {
            return new SunPhaseTimeInfo(in);
        }

        @Override
        public SunPhaseTimeInfo[] newArray(int size) {
            return new SunPhaseTimeInfo[size];
        }
    };
}
