package com.obsarel.weather.request;

import com.obsarel.weather.request.callback.CityWeatherCallback;
import com.obsarel.weather.request.fetch.ForecastCallback;
import com.obsarel.weather.request.fetch.ForecastFetcher;
import com.obsarel.weather.request.fetch.ForecastLoader;
import com.obsarel.weather.request.fetch.WeatherRequester;
import com.obsarel.weather.request.fetch.WeatherResult;
import com.obsarel.weather.request.model.CityWeatherDataModel;
import com.obsarel.weather.request.model.ILocationData;
import com.obsarel.weather.request.source.ForecastSource;
import com.obsarel.weather.request.store.KeyValueStore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Entry of the weather SDK: holds the host's config and runs forecast requests on a worker thread,
 * through weather.com (TWC) or the own backend (CM).
 */
public class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile RequestConfig config;

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public void init(RequestConfig requestConfig) {
        config = requestConfig;
    }

    public RequestConfig getConfig() {
        return config;
    }

    public KeyValueStore getStore() {
        return config != null ? config.getStore() : null;
    }

    private static ForecastLoader loaderFor(ForecastSource source) {
        return source == ForecastSource.CM ? new ForecastFetcher() : new WeatherRequester();
    }

    /**
     * The callback hears onResultFor when the request starts and onResult (on the worker thread) when
     * it ends; nothing more after a cancel.
     */
    public void requestWeather(final ILocationData location, final ForecastSource source,
                               final ForecastCallback callback, final CancelSignal signal) {
        if (callback != null) {
            callback.onResultFor(location, source);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                WeatherResult result = loaderFor(source).fetchForecast(location, signal);
                if (result != null && callback != null && (signal == null || !signal.isCancelled())) {
                    callback.onResult(result);
                }
            }
        });
    }

    /** The callback gets the city's weather, or null when the request failed. */
    public void requestCityWeather(final ILocationData location, final ForecastSource source,
                                   final CityWeatherCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                WeatherResult result = loaderFor(source).fetchForecast(location, null);
                CityWeatherDataModel model = result != null && result.getErrorType() == RequestErrorCode.SUCCESS
                        ? result.getData() : null;
                if (callback != null) {
                    callback.onWeatherLoaded(model);
                }
            }
        });
    }
}
