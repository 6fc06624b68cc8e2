package com.telbenex.launcher.weather;

import android.content.Context;

import com.cmcm.launcher.utils.AppContextHolder;
import com.obsarel.weather.request.RequestConfig;
import com.obsarel.weather.request.fetch.HttpClient2;
import com.obsarel.weather.request.store.KeyValueStore;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;

import java.util.Locale;

/**
 * The launcher's side of the weather SDK: its context, HTTP client and preference store, and the
 * forecast server set in the preferences ("weather_server", "weather_api_key").
 */
public class WeatherLoaderListener implements RequestConfig {
    public static final String KEY_WEATHER_SERVER = "weather_server";
    public static final String KEY_WEATHER_API_KEY = "weather_api_key";

    private final HttpClient2 httpClient = new WeatherHttpFetcher();
    private final KeyValueStore store = new WeatherPreferenceStore();

    @Override
    public Context getContext() {
        return AppContextHolder.getContext();
    }

    @Override
    public HttpClient2 getHttpClient() {
        return httpClient;
    }

    @Override
    public KeyValueStore getStore() {
        return store;
    }

    @Override
    public ThrottleConfig getThrottleConfig() {
        // the store's timeout, as the own backend has it (none): WeatherSdkLoader's 5 hours and 10 km say when to ask
        return new ThrottleConfig(store.getTimeout());
    }

    @Override
    public boolean isDomestic() {
        return false;
    }

    @Override
    public String getProductId() {
        return getContext() != null ? getContext().getPackageName() : "";
    }

    @Override
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    @Override
    public String getWeatherServer() {
        return CommonPrefs.getInstance().getString(KEY_WEATHER_SERVER, null);
    }

    @Override
    public String getApiKey() {
        return CommonPrefs.getInstance().getString(KEY_WEATHER_API_KEY, null);
    }
}
