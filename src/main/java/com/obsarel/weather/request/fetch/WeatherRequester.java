/*
 * Fetches a weather forecast for one location through a chain of guard checks, three HTTP
 * downloads, parsing and conversion, and returns a WeatherResult whose error type names the first
 * step that failed. Shared settings (context, throttle interval, HTTP client) come from
 * RequestManager's config. LastRequestTimes is read before any download and written only after
 * full success. Raw responses reach ForecastCache only after every parse and conversion has
 * succeeded, so a response that fails any step is never cached.
 */
package com.obsarel.weather.request.fetch;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.launcher.utils.logging.Logger2;
import com.obsarel.weather.request.CancelSignal;
import com.obsarel.weather.request.ForecastCache;
import com.obsarel.weather.request.RequestConfig;
import com.obsarel.weather.request.RequestErrorCode;
import com.obsarel.weather.request.RequestManager;
import com.obsarel.weather.request.util.CommonUtils2;
import com.obsarel.weather.request.model.CityWeatherDataModel;
import com.obsarel.weather.request.model.HourlyForecastData;
import com.obsarel.weather.request.model.ILocationData;
import com.obsarel.weather.request.model.SunPhaseTimeInfo;
import com.obsarel.weather.request.model.WeatherData;
import com.obsarel.weather.request.model.weatherchannel.CurrentConditionData;
import com.obsarel.weather.request.model.weatherchannel.DailyForecastData;
import com.obsarel.weather.request.model.weatherchannel.HourlyForecastItem;
import com.obsarel.weather.request.model.weatherchannel.WeatherDataConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The weather loader based on weather sdk.
 */
public class WeatherRequester implements ForecastLoader {
    private static final String TAG = "WeatherSdkLoader";

    /**
     * Returns null, not a result, when the signal is cancelled after the downloads. Every other
     * path returns a result with an error type set, and only the final path sets SUCCESS and
     * attaches data.
     */
    @Override
    public WeatherResult fetchForecast(ILocationData locationData, CancelSignal signal) {
        WeatherResult result = new WeatherResult();
        //判断locationData是否为空
        if (locationData == null) {
            Logger2.error(TAG, "请求天气: locationData为空了");
            result.setErrorType(RequestErrorCode.PARAM_ERR_NULL_LOCATIONDATA);
            return result;
        }
        final RequestConfig requestConfig = RequestManager.getInstance().getConfig();
        //判断有没有网络了
        if (!CommonUtils2.isNetworkAvailable(requestConfig.getContext())) {
            Logger2.error(TAG, "请求天气: 没有网络了");
            result.setErrorType(RequestErrorCode.NO_NETWORK);
            return result;
        }
        long minInterval = requestConfig.getThrottleConfig().getMinInterval();
        long lastRequestTime = LastRequestTimes.getTwcLastRequestTime(locationData);
        long current = System.currentTimeMillis();
        // Throttling is per location as kept by LastRequestTimes. With a minimum interval of
        // 600000 ms and a last success 100000 ms ago, the difference 100000 is below the interval,
        // so the call is refused before any network access.
        if (current - lastRequestTime < minInterval) {
            result.setErrorType(RequestErrorCode.TOO_FREQUENCY);
            Logger2.error(TAG, "请求天气:太频繁了");
            return result;
        }

        double latitude = locationData.getLatitude();
        double longitude = locationData.getLongitude();

        //判断经纬度是否非法
        if (!(!Double.isNaN(latitude) && !Double.isNaN(longitude))) {
            result.setErrorType(RequestErrorCode.INVALID_LALONG);
            Logger2.error(TAG, "请求天气:经纬度有问题：lati:" + latitude + ",lonti:" + longitude);
            return result;
        }

        //请求三个url
        HttpClient2 httpClient = requestConfig.getHttpClient();
        String url_10day = GeocodeUrls.getDailyForecastUrl(latitude, longitude);
        String url_24hour = GeocodeUrls.getHourlyForecastUrl(latitude, longitude);
        String url_curr = GeocodeUrls.getCurrentObservationUrl(latitude, longitude);

        Logger2.error(TAG, "请求天气: url_10day:" + url_10day);
        Logger2.error(TAG, "请求天气: url_24hour:" + url_24hour);
        Logger2.error(TAG, "请求天气: url_curr:" + url_curr);

        String respCurr, respDaily, respHourly;
        // The three downloads run one after another on the calling thread and share the same
        // cancel signal. An exception from any of them skips the remaining downloads and reports
        // HTTP_ERR, with the exception described by CommonUtils2.
        try {
            respDaily = httpClient.requestText(url_10day, 20000, 20000, signal);
            respHourly = httpClient.requestText(url_24hour, 20000, 20000, signal);
            respCurr = httpClient.requestText(url_curr, 20000, 20000, signal);
        } catch (Exception e) {
            result.setErrorType(RequestErrorCode.HTTP_ERR);
            result.setErrorMessage(CommonUtils2.describeException(e));
            return result;
        }

        //如果有一个url请求不成功，则算作请求不成功
        if (TextUtils.isEmpty(respDaily) || TextUtils.isEmpty(respHourly) || TextUtils.isEmpty(respCurr)) {
            result.setErrorType(RequestErrorCode.EMPTY_HTTP_RESPONSE);
            return result;
        }

        // Cancellation is checked only after all three downloads and the empty-response check. A
        // cancelled request whose responses came back empty therefore reports EMPTY_HTTP_RESPONSE
        // instead of returning null.
        if (signal != null && signal.isCancelled()) {
            return null;
        }

        // The shortened copies are used only in error messages. A response over 520 characters is
        // cut to its first 512, so a 600-character body becomes 512 characters, while a
        // 515-character body is kept whole. Parsing always uses the full text.
        String sRespCurr = respCurr.length() > 512 + 8 ? respCurr.substring(0, 512) : respCurr;
        String sRespHourly = respHourly.length() > 512 + 8 ? respHourly.substring(0, 512) : respHourly;
        String sRespDaily = respDaily.length() > 512 + 8 ? respDaily.substring(0, 512) : respDaily;

        //解析daily
        List<DailyForecastData> forecastDailyList = null;
        forecastDailyList = DailyForecastData.parseDailyForecasts(respDaily);
        if (forecastDailyList == null || forecastDailyList.size() == 0) {
            result.setErrorType(RequestErrorCode.PARSE_TWC_DAILY_ERR);
            result.setErrorMessage("respDaily=" + sRespDaily);
            return result;
        }

        //解析 hourly
        List<HourlyForecastItem> forecastHourlyList = null;
        forecastHourlyList = HourlyForecastItem.parseHourlyForecasts(respHourly);
        if (forecastHourlyList == null || forecastHourlyList.size() == 0) {
            result.setErrorType(RequestErrorCode.PARSE_TWC_HOURLY_ERR);
            result.setErrorMessage("respHourly=" + sRespHourly);
            return result;
        }

        CurrentConditionData currentConditionData = CurrentConditionData.parseCurrentConditions(respCurr);
        if (currentConditionData == null) {
            result.setErrorType(RequestErrorCode.PARSE_TWC_CURR_ERR);
            result.setErrorMessage("respCurr=" + sRespCurr);
            return result;
        }
        // Sunrise and sunset come from the current-conditions data, so a current response that
        // parses but for which buildSunPhaseTime returns null still fails the whole request.
        SunPhaseTimeInfo sunPhaseTimeInfo = WeatherDataConverter.buildSunPhaseTime(currentConditionData);
        //通过currentCondition判断有没有解析出日出日落时间
        if (sunPhaseTimeInfo == null) {
            result.setErrorType(RequestErrorCode.PARSE_TWC_SUNPHASE_ERR);
            result.setErrorMessage("respCurr=" + sRespCurr);
            return result;
        }
        //填充WeatherData
        ArrayList<WeatherData> weatherDataList =
                WeatherDataConverter.convertDailyList(forecastDailyList, currentConditionData);
        if (weatherDataList == null || weatherDataList.size() == 0) {
            result.setErrorType(RequestErrorCode.PARSE_TWC_WEATHER_DATA_ERR);
            result.setErrorMessage("respCurr=" + sRespCurr + ",respDaily=" + sRespDaily);
            return result;
        }
        ArrayList<HourlyForecastData> hourlyForecastList = null;
        //填充hourlydata
        hourlyForecastList = WeatherDataConverter.convertHourlyList(forecastHourlyList);
        if (hourlyForecastList == null || hourlyForecastList.size() == 0) {
            result.setErrorType(RequestErrorCode.PARSE_TWC_HOURLY_FC_ERR);
            result.setErrorMessage("respHourly=" + sRespHourly);
            return result;
        }

        //保存到文件 (3: current, 1: daily, 2: hourly)
        try {
            Context context = RequestManager.getInstance().getConfig().getContext();
            ForecastCache.save(context, locationData, respCurr, 3);
            ForecastCache.save(context, locationData, respDaily, 1);
            ForecastCache.save(context, locationData, respHourly, 2);
        } catch (IOException e) {
            result.setErrorType(RequestErrorCode.SAVE_ERR);
            result.setErrorMessage(CommonUtils2.describeException(e));
            return result;
        }

        CityWeatherDataModel dataModel = new CityWeatherDataModel(locationData);
        //数据解析完毕
        dataModel.setSunPhaseInfo(sunPhaseTimeInfo);
        // No alert is passed, so the model's alert stays null.
        dataModel.setWeatherList(weatherDataList, null);
        // The model drops an hourly list with fewer than four entries, so a one- to three-item
        // list passes the check above and still ends in SUCCESS with no hourly data stored.
        dataModel.setHourlyForecasts(hourlyForecastList);
        result.setData(dataModel);
        result.setErrorType(RequestErrorCode.SUCCESS);
        //缓存数据的请求时间
        LastRequestTimes.setTwcLastRequestTime(locationData, System.currentTimeMillis());
        return result;
    }
}
