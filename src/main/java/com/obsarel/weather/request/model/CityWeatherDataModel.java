/*
 * Groups one location's daily weather, hourly forecasts, alert data and sunrise/sunset info into a
 * Parcelable model that several threads may fill. Setters are synchronized and copy the incoming
 * list into a new ArrayList, so later changes to the caller's list do not reach the model, though
 * the element objects are shared. Setters ignore null or too-short input and keep the previous
 * value. The exception is setAlertList, which stores an empty list in place of a null. Getters
 * read under the same lock and return either the first element or a freshly built array.
 */
package com.obsarel.weather.request.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 城市天气信息模型，包含城市天气的主要信息以及警报信息。
 *
 */
public class CityWeatherDataModel implements Parcelable {

    private final ILocationData locationData; //城市天气所在城市
    private volatile ArrayList<WeatherData> weatherList; //该城市的每天天气信息列表
    private volatile AlertWeatherData alertWeatherData; // 天气警报数据
    private volatile ArrayList<AlertWeatherData> alertList;
    private volatile ArrayList<HourlyForecastData> hourlyForecasts; //小时天气列表
    private volatile SunPhaseTimeInfo sunPhaseInfo = null;

    /**
     * Reads fields in the same order writeToParcel writes them: location, daily list, alert, alert
     * list, hourly list, sun phase. Changing one side without the other misreads every later
     * field.
     */
    protected CityWeatherDataModel(Parcel in) {
        locationData = in.readParcelable(ILocationData.class.getClassLoader());
        weatherList = in.createTypedArrayList(WeatherData.CREATOR);
        alertWeatherData = in.readParcelable(AlertWeatherData.class.getClassLoader());
        alertList = in.createTypedArrayList(AlertWeatherData.CREATOR);
        hourlyForecasts = in.createTypedArrayList(HourlyForecastData.CREATOR);
        sunPhaseInfo = in.readParcelable(SunPhaseTimeInfo.class.getClassLoader());
    }

    public static final Creator<CityWeatherDataModel> CREATOR = new Creator<CityWeatherDataModel>() {
        @Override
        public CityWeatherDataModel createFromParcel(Parcel in) {
            return new CityWeatherDataModel(in);
        }

        @Override
        public CityWeatherDataModel[] newArray(int size) {
            return new CityWeatherDataModel[size];
        }
    };

    /**
     * 构造函数
     * @param cityData 城市信息
     */
    public CityWeatherDataModel(ILocationData cityData) {
        this.locationData = cityData;
    }

    /**
     * 按天设置天气信息列表
     */
    public synchronized void setWeatherList(ArrayList<WeatherData> weatherList, AlertWeatherData alertWeatherData) {
       if (weatherList == null || weatherList.isEmpty()) {
            return;
        }
    	this.weatherList = new ArrayList<>(weatherList);
        this.alertWeatherData = alertWeatherData;
    }


    public synchronized void setAlertList(ArrayList<AlertWeatherData> alertList){
        if(alertList == null) {
            this.alertList = new ArrayList<>();
            return;
        }
        this.alertList = new ArrayList<>(alertList);
    }

    public synchronized void setHourlyForecasts(ArrayList<HourlyForecastData> hourlyForecasts) {
    	// A list with fewer than four entries is ignored and any earlier hourly list stays in
    	// place: three items are dropped, four are kept.
    	if (hourlyForecasts == null || hourlyForecasts.size() < 4) {
            return;
        }
    	this.hourlyForecasts = new ArrayList<>(hourlyForecasts);
    }
    
    public synchronized void setSunPhaseInfo(SunPhaseTimeInfo sunPhaseInfo) {
        if (sunPhaseInfo == null) {
            return;
        }
        this.sunPhaseInfo = sunPhaseInfo;
    }
    

    /**
     * 获取城市当前天气信息
     * @return 当前天气信息，为空则代表没有
     */
    public synchronized WeatherData getCurrentWeather() {
        if (weatherList == null || weatherList.isEmpty()) {
            return null;
        }
        return weatherList.get(0);
    }

    /**
     * 获取城市未来天气信息
     * @return 未来天气信息列表，为空则代表没有
     */
    public synchronized WeatherData[] getFutureWeather() {
        if (weatherList == null || weatherList.isEmpty()) {
            return null;
        }
        if (weatherList.size() > 1) {  // 0为当前天气
            WeatherData[] futureWeatherList = new WeatherData[weatherList.size() - 1];
            for (int i = 0; i < weatherList.size() - 1; i++) {
                futureWeatherList[i] = weatherList.get(i + 1);
            }
            return futureWeatherList;
        }
        return null;
    }

    /**
     * 小时分段天气信息
     * @return 小时分段天气信息，为空则代表没有
     */
    public synchronized HourlyForecastData[] getHourlyForecasts() {
    	if(hourlyForecasts == null || hourlyForecasts.size() <= 0){
    		return null;
    	}
    	int size = hourlyForecasts.size();
		HourlyForecastData[] hourlyWeathers = new HourlyForecastData[size];
		for (int i = 0; i < size; i++) {
			hourlyWeathers[i] = hourlyForecasts.get(i);
		}
		return hourlyWeathers;
	}
    
    
    /**
     * 获取当前城市日出日落。
     * @return 日出日落时间信息，为空则代表没有
     */
    public synchronized SunPhaseTimeInfo getSunPhaseInfo() {
        return sunPhaseInfo;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(locationData, flags);
        dest.writeTypedList(weatherList);
        dest.writeParcelable(alertWeatherData, flags);
        dest.writeTypedList(alertList);
        dest.writeTypedList(hourlyForecasts);
        dest.writeParcelable(sunPhaseInfo, flags);
    }

    @Override
    public String toString() {
        return "CityWeatherDataModel{" +
                "mLocationData=" + locationData +
                ", mWeatherList=" + weatherList +
                ", alertWeatherData=" + alertWeatherData +
                ", mAlertWeatherlist=" + alertList +
                ", mHourHourlyForecastDatas=" + hourlyForecasts +
                ", mSunPhaseTimeInfo=" + sunPhaseInfo +
                '}';
    }
}
