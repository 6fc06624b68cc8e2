/*
 * Persists, per location, the time of the last weather.com (twc) request and the last own-backend
 * (cm) request in the RequestManager's KeyValueStore. Getters return 0 when nothing was stored,
 * which ForecastFetcher's elapsed-time check treats as long ago.
 */
package com.obsarel.weather.request.fetch;

import com.obsarel.weather.request.RequestManager;
import com.obsarel.weather.request.model.ILocationData;
import com.obsarel.weather.request.store.KeyValueStore;

/**
 * 记录两种请求的时间
 * <p/>
 */
/* package */
class LastRequestTimes {
    /**
     * Keys are built from the postal code, so locations sharing a postal code share one timestamp,
     * and a null code becomes the text 'null' in the key.
     */
    private static String twcRequestTimeKey(ILocationData l) {
        return "twc_last_request_time." + l.getPostalCode();
    }

    private static String backendRequestTimeKey(ILocationData l) {
        return "cm_last_request_time." + l.getPostalCode();
    }

    public static long getTwcLastRequestTime(ILocationData l) {
        RequestManager rm = RequestManager.getInstance();
        KeyValueStore store = rm.getStore();
        return store.getLong(twcRequestTimeKey(l), 0);
    }

    public static void setTwcLastRequestTime(ILocationData l, long time) {
        RequestManager rm = RequestManager.getInstance();
        KeyValueStore store = rm.getStore();
        store.putLong(twcRequestTimeKey(l), time);
    }

    public static long getBackendLastRequestTime(ILocationData l) {
        RequestManager rm = RequestManager.getInstance();
        KeyValueStore store = rm.getStore();
        return store.getLong(backendRequestTimeKey(l), 0);
    }

    public static void setBackendLastRequestTime(ILocationData l, long time) {
        RequestManager rm = RequestManager.getInstance();
        KeyValueStore store = rm.getStore();
        store.putLong(backendRequestTimeKey(l), time);
    }
}
