/*
 * Loads one location's forecast from the app's own backend and wraps the outcome in a
 * WeatherResult. fetchForecast runs guard checks in a fixed order: null location, network, a
 * per-location rate limit kept by LastRequestTimes, then the city code. After the guards it
 * downloads text through the configured HttpClient2, parses it with ForecastParser, caches the raw
 * text with ForecastCache and fills a CityWeatherDataModel from the parser. Each failure sets one
 * RequestErrorCode and returns at once.
 */
package com.obsarel.weather.request.fetch;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.obsarel.weather.request.CancelSignal;
import com.obsarel.weather.request.RequestConfig;
import com.obsarel.weather.request.RequestErrorCode;
import com.obsarel.weather.request.ForecastCache;
import com.obsarel.weather.request.RequestManager;
import com.obsarel.weather.request.parser.ForecastParser;
import com.obsarel.weather.request.util.CommonUtils2;
import com.obsarel.weather.request.model.CityWeatherDataModel;
import com.obsarel.weather.request.model.ILocationData;
import com.obsarel.weather.request.store.KeyValueStore;

import java.io.IOException;

/**
 * 自有后台的请求实现类
 * <p/>
 */
public class ForecastFetcher implements ForecastLoader {
    private static final int CONNECT_TIMEOUT_MS = 20 * 1000;
    private static final int READ_TIMEOUT_MS = 20 * 1000;

    /**
     * Data and SUCCESS are set only when every step passes. Callers must also handle a null
     * return, which comes back when cs reports cancellation after the download.
     */
    @Override
    public WeatherResult fetchForecast(ILocationData l, CancelSignal cs) {
        WeatherResult result = new WeatherResult();
        if (l == null) {
            result.setErrorType(RequestErrorCode.PARAM_ERR_NULL_LOCATIONDATA);
            return result;
        }
        RequestManager rm = RequestManager.getInstance();
        RequestConfig config = rm.getConfig();
        if (!CommonUtils2.isNetworkAvailable(config.getContext())) {
            result.setErrorType(RequestErrorCode.NO_NETWORK);
            return result;
        }
        KeyValueStore store = config.getStore();
        // Rate limit, in milliseconds: with a timeout of 600000 and a last backend request at
        // 1000000, a call at 1300000 gives 300000 < 600000 and returns TOO_FREQUENCY. A location
        // never fetched reads 0, so it passes.
        long timeout = store.getTimeout();
        long lastTime = LastRequestTimes.getBackendLastRequestTime(l);
        if (System.currentTimeMillis() - lastTime < timeout) {
            result.setErrorType(RequestErrorCode.TOO_FREQUENCY);
            return result;
        }
        String cityCode = l.getLocale();
        if (TextUtils.isEmpty(cityCode)) {
            result.setErrorType(RequestErrorCode.EMPTY_CITYCODE);
            return result;
        }
        String url = buildForecastUrl(cityCode);
        HttpClient2 hc = config.getHttpClient();
        String s;
        try {
            s = hc.requestText(url, CONNECT_TIMEOUT_MS, READ_TIMEOUT_MS, cs);
        } catch (Exception e) {
            result.setErrorType(RequestErrorCode.HTTP_ERR);
            result.setErrorMessage(CommonUtils2.describeException(e));
            return result;
        }
        // Checked after the download, so a cancelled call yields null instead of an error result
        // and skips parsing, caching and the timestamp update.
        if (cs != null && cs.isCancelled()) {
            return null;
        }
        if (TextUtils.isEmpty(s)) {
            result.setErrorType(RequestErrorCode.EMPTY_HTTP_RESPONSE);
            return result;
        }
        ForecastParser parser = new ForecastParser();
        boolean parseResult = parser.parse(s, cityCode);
        if (!parseResult) {
            result.setErrorType(RequestErrorCode.PARSE_CM_ERR);
            return result;
        }
        // The raw response text is cached, not the model, and only once it has parsed. A save
        // failure returns SAVE_ERR without recording the request time.
        try {
            ForecastCache.save(RequestManager.getInstance().getConfig().getContext(), l, s);
        } catch (IOException e) {
            result.setErrorType(RequestErrorCode.SAVE_ERR);
            result.setErrorMessage(CommonUtils2.describeException(e));
            return result;
        }

        CityWeatherDataModel model = new CityWeatherDataModel(l);
        model.setHourlyForecasts(parser.getHourlyForecasts());
        model.setWeatherList(parser.getWeatherList(), parser.getAlertWeatherData());
        model.setAlertList(parser.getAlertList());
        model.setSunPhaseInfo(parser.getSunPhaseInfo());

        // Only this success path stores the request time, so any earlier failure leaves the next
        // call free of the rate limit.
        result.setErrorType(RequestErrorCode.SUCCESS);
        result.setData(model);

        // 请求结束后再设置请求时间
        LastRequestTimes.setBackendLastRequestTime(l, System.currentTimeMillis());
        return result;
    }

    /**
     * Chooses the domestic or global host from config, then appends product id, encoded city code,
     * time zone id, language, app version and Android id as query parameters.
     */
    private String buildForecastUrl(String cityCode) {
        RequestConfig config = RequestManager.getInstance().getConfig();

        String url = config.isDomestic() ? "https://weather.domestic.example/api/forecasts?" :
                "https://weather.global.example/api/forecasts?";

        String f = config.getProductId();
        Context context = config.getContext();
        StringBuilder s = new StringBuilder(url).append("f=").append(f).append("&cc=").append(Uri.encode(cityCode))
                .append("&tz=").append(CommonUtils2.getTimeZoneId());
        String language = config.getLanguage();
        s.append("&lang=").append(language);
        s.append("&v=").append(CommonUtils2.getAppVersion(context));
        s.append("&u=").append(CommonUtils2.getAndroidId(context));
        // Escapes characters outside the allowed set while keeping URL delimiters and '%', so the
        // city code's earlier escapes pass through unchanged.
        return Uri.encode(s.toString(), "@#&=*+-_.,:!?()/~'%");
    }
}
