/*
 * Carries the outcome of one forecast fetch: an error type, an optional error message and, on
 * success, the city weather model. The error type stays null until set, and fetchForecast sets it
 * on every path that returns a result. The message has no getter and appears only through
 * toString.
 */
package com.obsarel.weather.request.fetch;

import com.obsarel.weather.request.RequestErrorCode;
import com.obsarel.weather.request.model.CityWeatherDataModel;

public class WeatherResult {
    private RequestErrorCode errorType;
    private String errorMessage;
    private CityWeatherDataModel data;

    public CityWeatherDataModel getData() {
        return data;
    }

    public void setData(CityWeatherDataModel data) {
        this.data = data;
    }

    public RequestErrorCode getErrorType() {
        return errorType;
    }

    public void setErrorType(RequestErrorCode errorType) {
        this.errorType = errorType;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "WtfRequestResult{" +
                "data=" + data +
                ", errType=" + errorType +
                ", errMsg='" + errorMessage + '\'' +
                '}';
    }
}
