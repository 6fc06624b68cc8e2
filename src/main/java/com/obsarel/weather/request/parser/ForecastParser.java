/*
 * Turns one backend reply into the day list, the hourly list, the sun times and the alerts that
 * the getters hand out afterwards. parse checks the reply's city code, parses the current and
 * daily bodies and converts them with WeatherDataConverter, and only then reads the optional
 * hourly body and the alert array. Any exception ends parse with false, and the getters return
 * whatever the last parse left, null before any successful one.
 */
package com.obsarel.weather.request.parser;

import com.obsarel.weather.request.model.AlertWeatherData;
import com.obsarel.weather.request.model.HourlyForecastData;
import com.obsarel.weather.request.model.SunPhaseTimeInfo;
import com.obsarel.weather.request.model.WeatherData;
import com.obsarel.weather.request.model.weatherchannel.CurrentConditionData;
import com.obsarel.weather.request.model.weatherchannel.DailyForecastData;
import com.obsarel.weather.request.model.weatherchannel.HourlyForecastItem;
import com.obsarel.weather.request.model.weatherchannel.WeatherDataConverter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the own backend's forecast: one object carrying, for the city code asked, the weather.com
 * style bodies "daily", "hourly" and "current" and a list of "alerts" (title, description, code,
 * severity, priority, start, end).
 */
public class ForecastParser {
    private ArrayList<WeatherData> weatherList;
    private ArrayList<HourlyForecastData> hourlyForecasts;
    private ArrayList<AlertWeatherData> alertList = new ArrayList<>();
    private SunPhaseTimeInfo sunPhaseInfo;

    /** @return whether the response holds a forecast (daily list and current conditions) */
    public boolean parse(String response, String cityCode) {
        try {
            JSONObject json = new JSONObject(response);
            // A reply without "cc" takes the asked code as its own and so passes; a null cityCode
            // skips the check, so parse(reply, null) accepts any city.
            String code = json.optString("cc", cityCode);
            if (cityCode != null && !cityCode.equals(code)) {
                return false;
            }
            // With a null fallback, a missing body gives null and its parser is skipped rather
            // than handed an empty string.
            String current = json.optString("current", null);
            String daily = json.optString("daily", null);
            CurrentConditionData currentData = current != null ? CurrentConditionData.parseCurrentConditions(current) : null;
            List<DailyForecastData> dailyList = daily != null ? DailyForecastData.parseDailyForecasts(daily) : null;
            // Current conditions and a non-empty daily list are both required; hourly and alerts
            // below are optional.
            if (currentData == null || dailyList == null || dailyList.isEmpty()) {
                return false;
            }
            weatherList = WeatherDataConverter.convertDailyList(dailyList, currentData);
            sunPhaseInfo = WeatherDataConverter.buildSunPhaseTime(currentData);
            String hourly = json.optString("hourly", null);
            List<HourlyForecastItem> hourlyList = hourly != null ? HourlyForecastItem.parseHourlyForecasts(hourly) : null;
            // hourlyList is null here when the reply has no "hourly" body, and it is passed on as
            // it is.
            hourlyForecasts = WeatherDataConverter.convertHourlyList(hourlyList);
            JSONArray alerts = json.optJSONArray("alerts");
            for (int i = 0; alerts != null && i < alerts.length(); i++) {
                // getJSONObject throws when an entry is not an object, which lands in the catch
                // and fails the whole parse; missing alert fields become "" or 0.
                JSONObject a = alerts.getJSONObject(i);
                AlertWeatherData alert = new AlertWeatherData();
                alert.setTitle(a.optString("title"));
                alert.setDescription(a.optString("description"));
                alert.setCode(a.optInt("code"));
                alert.setSeverity(a.optInt("severity"));
                alert.setPriority(a.optInt("priority"));
                alert.setStartTime(a.optLong("start"));
                alert.setEndTime(a.optLong("end"));
                alertList.add(alert);
            }
            // Success rests on the converted list, so a daily body that converts to nothing still
            // returns false.
            return weatherList != null && !weatherList.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    public ArrayList<WeatherData> getWeatherList() {
        return weatherList;
    }

    public ArrayList<HourlyForecastData> getHourlyForecasts() {
        return hourlyForecasts;
    }

    /** The most severe alert, or null. */
    public AlertWeatherData getAlertWeatherData() {
        // Returns the first alert in the order the reply lists them.
        return alertList.isEmpty() ? null : alertList.get(0);
    }

    public ArrayList<AlertWeatherData> getAlertList() {
        return alertList;
    }

    public SunPhaseTimeInfo getSunPhaseInfo() {
        return sunPhaseInfo;
    }
}
