/*
 * Carries one day's forecast values from the parser to the launcher and through Android Parcels.
 * Fields start at 0, an empty kind list and -100 for the three temperatures, so a temperature
 * nobody set reads as unknown rather than as 0 degrees. writeToParcel and the Parcel constructor
 * copy all eleven fields in one fixed order that the two must keep in step.
 */
package com.obsarel.weather.request.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One day's weather: the day's range and kind, and for today also the current conditions.
 * Temperatures are in degrees Celsius; -100 means unknown.
 */
public class WeatherData implements Parcelable {
    private long publishTime;
    /**
     * Starts empty, not null, and the setter keeps it non-null, so readers can check the length
     * and read index 0 without a null test.
     */
    private int[] weatherTypes = new int[0];
    private int windDirection;
    private int uvIndex;
    private String feelsLike;
    private int windSpeed;
    private int humidity;
    /**
     * -100 lies below any real reading, so it stays distinct from a true 0 degrees; a display
     * should test for it before showing the number.
     */
    private int temperature = -100;
    private int maxTemperature = -100;
    private int minTemperature = -100;
    private float pressure;

    public WeatherData() {
    }

    /**
     * Reads in writeToParcel's order: the long, the int array, two ints, the string, five ints and
     * the float; one field out of place shifts every later value without any error.
     */
    protected WeatherData(Parcel in) {
        publishTime = in.readLong();
        weatherTypes = in.createIntArray();
        windDirection = in.readInt();
        uvIndex = in.readInt();
        feelsLike = in.readString();
        windSpeed = in.readInt();
        humidity = in.readInt();
        temperature = in.readInt();
        maxTemperature = in.readInt();
        minTemperature = in.readInt();
        pressure = in.readFloat();
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    /** Weather kind codes (WeatherType), the main one first. */
    public int[] getWeatherTypes() {
        // Returns the held array itself, so writing into it changes this object.
        return weatherTypes;
    }

    public void setWeatherTypes(int[] weatherTypes) {
        // A null argument becomes an empty array, so the field stays non-null.
        this.weatherTypes = weatherTypes != null ? weatherTypes : new int[0];
    }

    /** Compass sector the wind comes from. */
    public int getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(int windDirection) {
        this.windDirection = windDirection;
    }

    public int getUvIndex() {
        return uvIndex;
    }

    public void setUvIndex(int uvIndex) {
        this.uvIndex = uvIndex;
    }

    public String getFeelsLike() {
        return feelsLike;
    }

    public void setFeelsLike(String feelsLike) {
        this.feelsLike = feelsLike;
    }

    public int getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(int windSpeed) {
        this.windSpeed = windSpeed;
    }

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getMaxTemperature() {
        return maxTemperature;
    }

    public void setMaxTemperature(int maxTemperature) {
        this.maxTemperature = maxTemperature;
    }

    public int getMinTemperature() {
        return minTemperature;
    }

    public void setMinTemperature(int minTemperature) {
        this.minTemperature = minTemperature;
    }

    public float getPressure() {
        return pressure;
    }

    public void setPressure(float pressure) {
        this.pressure = pressure;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(publishTime);
        dest.writeIntArray(weatherTypes);
        dest.writeInt(windDirection);
        dest.writeInt(uvIndex);
        dest.writeString(feelsLike);
        dest.writeInt(windSpeed);
        dest.writeInt(humidity);
        dest.writeInt(temperature);
        dest.writeInt(maxTemperature);
        dest.writeInt(minTemperature);
        dest.writeFloat(pressure);
    }

    public static final Creator<WeatherData> CREATOR = new Creator<WeatherData>() {
        @Override
        public WeatherData createFromParcel(Parcel in) {
            return new WeatherData(in);
        }

        @Override
        public WeatherData[] newArray(int size) {
            return new WeatherData[size];
        }
    };
}
