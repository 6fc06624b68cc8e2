package com.obsarel.weather.request;

import android.content.Context;

import com.obsarel.weather.request.fetch.HttpClient2;
import com.obsarel.weather.request.store.KeyValueStore;

/**
 * What the host app gives the weather SDK: its context, HTTP client and store, the servers to use
 * and how often one location may be fetched.
 */
public interface RequestConfig {
    Context getContext();

    HttpClient2 getHttpClient();

    KeyValueStore getStore();

    ThrottleConfig getThrottleConfig();

    /** Whether the domestic own backend is used instead of the global one. */
    boolean isDomestic();

    String getProductId();

    String getLanguage();

    /** Base URL of the forecast and city-search server (scheme and host, no trailing slash). */
    String getWeatherServer();

    /** Key sent to the forecast server. */
    String getApiKey();

    /** Minimum time between two forecast fetches of one location. */
    class ThrottleConfig {
        private final long minInterval;

        public ThrottleConfig(long minInterval) {
            this.minInterval = minInterval;
        }

        public long getMinInterval() {
            return minInterval;
        }
    }
}
