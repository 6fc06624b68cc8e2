/*
 * Holds one weather alert as a Parcelable value filled through setters. The class has no getters,
 * so its values leave it only through parcelling. The parcel order is severity, code, start time,
 * end time, title, description, priority, which differs from the field declaration order. The
 * Parcel constructor and writeToParcel must keep that order in step, or values shift into the
 * wrong fields.
 */
package com.obsarel.weather.request.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 天气警报数据。
 *
 */
public class AlertWeatherData implements Parcelable {

    private String title;

    private long startTime;

    private long endTime;

    private String description;

    private int code;

    //天气警报级别
    private int severity = 0;

    private int priority;


    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setSeverity(int severity) {
        this.severity = severity;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Leaves every field at its default: zero for the numbers, including severity, and null for
     * the strings.
     */
    public AlertWeatherData() {

    }

    public AlertWeatherData(Parcel parcel) {
        this.severity = parcel.readInt();
        this.code = parcel.readInt();
        this.startTime = parcel.readLong();
        this.endTime = parcel.readLong();
        this.title = parcel.readString();
        this.description = parcel.readString();
        this.priority = parcel.readInt();
    }

    /**
     * Rebuilds alerts from a parcel, including when CityWeatherDataModel recreates its alert list
     * with createTypedArrayList.
     */
    public static final Parcelable.Creator<AlertWeatherData> CREATOR = new Parcelable.Creator<AlertWeatherData>() {
        @Override
        public AlertWeatherData createFromParcel(Parcel in) {
            return new AlertWeatherData(in);
        }

        @Override
        public AlertWeatherData[] newArray(int size) {
            return new AlertWeatherData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(severity);
        dest.writeInt(code);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(priority);

    }

}
