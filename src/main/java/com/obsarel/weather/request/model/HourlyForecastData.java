/*
 * Holds one hour's forecast and carries it across Parcel boundaries through a field-by-field write
 * and a matching read. Temperatures, feels-like values, precipitation probabilities, descriptions
 * and icon names are stored as arrays. Humidity, wind speed, precipitation probabilities and
 * update time have setters but no getters, so in this class they are only set and parcelled. Both
 * parcel methods catch every Throwable, print it and carry on, so a parcel failure never reaches
 * the caller.
 */
package com.obsarel.weather.request.model;

import android.os.Parcel;
import android.os.Parcelable;

/*
 *	hourly forecast data
 */
public class HourlyForecastData implements Parcelable {
	
	private String updateTime;				// 数据更新时间
	private int hour; 						// 小时
	private int[] temperatures;     	 	// 温度
	private int[] feelsLike;				// 体感温度
	private int weatherCode; 				// 天气代码
	private int humidity; 					// 湿度
	private int windSpeed; 					// 风速
	private int[] precipitationProbabilities; 	// 降水概率
	private String[] descriptions;			// 天气文字描述
	private String[] iconNames;				// 天气图标名
	private int uvIndex;					// 紫外线指数
	private int windDirection;				// 风向
	
	/**
	 * Leaves the ints at zero and the arrays and strings null until setters run.
	 */
	public HourlyForecastData() {
	}
	
	/**
	 * Read order must match writeToParcel: hour, temperatures, weatherCode, humidity, windSpeed,
	 * precipitationProbabilities, feelsLike, descriptions, iconNames, updateTime, uvIndex,
	 * windDirection. This differs
	 * from the field declaration order.
	 */
	public HourlyForecastData(Parcel in) {
		try{
			hour = in.readInt();
			temperatures = in.createIntArray();
			weatherCode = in.readInt();
			humidity = in.readInt();
			windSpeed = in.readInt();
			precipitationProbabilities = in.createIntArray();
			feelsLike = in.createIntArray();
			descriptions = in.createStringArray();
			iconNames = in.createStringArray();
			updateTime = in.readString();
			uvIndex = in.readInt();
			windDirection = in.readInt();
		}catch(Throwable e){
			e.printStackTrace();
		}
		
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getHour() {
		return hour;
	}

	public void setTemperatures(int[] temperatures) {
		this.temperatures = temperatures;
	}

	public int[] getTemperatures() {
		return temperatures;
	}

	public void setWeatherCode(int weatherCode) {
		this.weatherCode = weatherCode;
	}

	public int getWeatherCode() {
		return weatherCode;
	}
	
	public void setHumidity(int humidity) {
		this.humidity = humidity;
	}

	public void setWindSpeed(int windSpeed) {
		this.windSpeed = windSpeed;
	}

	public void setPrecipitationProbabilities(int[] precipitationProbabilities) {
		this.precipitationProbabilities = precipitationProbabilities;
	}

	public int[] getFeelsLike() {
		return feelsLike;
	}

	public void setFeelsLike(int[] feelsLike) {
		this.feelsLike = feelsLike;
	}

	public String[] getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(String[] descriptions) {
		this.descriptions = descriptions;
	}

	public String[] getIconNames() {
		return iconNames;
	}

	public void setIconNames(String[] iconNames) {
		this.iconNames = iconNames;
	}
	
	public void setUvIndex(int uvIndex) {
		this.uvIndex = uvIndex;
	}

	public int getUvIndex() {
		return uvIndex;
	}

	public void setWindDirection(int windDirection) {
		this.windDirection = windDirection;
	}

	public int getWindDirection() {
		return windDirection;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}



	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the contract the Parcel constructor follows. A new field has to be
		// written and read at the same position in both methods.
		try{
			dest.writeInt(hour);
			dest.writeIntArray(temperatures);
			dest.writeInt(weatherCode);
			dest.writeInt(humidity);
			dest.writeInt(windSpeed);
			dest.writeIntArray(precipitationProbabilities);
			dest.writeIntArray(feelsLike);
			dest.writeStringArray(descriptions);
			dest.writeStringArray(iconNames);
			dest.writeString(updateTime);
			dest.writeInt(uvIndex);
			dest.writeInt(windDirection);
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Used by CityWeatherDataModel's createTypedArrayList to rebuild the hourly list from a
	 * parcel.
	 */
	public static final Creator<HourlyForecastData> CREATOR = new Creator<HourlyForecastData>() {
		@Override
		public HourlyForecastData createFromParcel(Parcel in) {
			return new HourlyForecastData(in);
		}

		@Override
		public HourlyForecastData[] newArray(int size) {
			return new HourlyForecastData[size];
		}
	};
}
