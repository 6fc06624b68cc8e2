/*
 * Fetches weather for a coordinate with Volley and gives one listener either a parsed
 * CacheableItem or the failure code -1. requestWeather checks the latitude and builds the URL with
 * WeatherConverter, then, through ThreadUtils.execute, stores the URL and queues an uncached GET.
 * Volley calls back onResponse or onErrorResponse, and responses are parsed on ThreadManager queue
 * 4 before the listener is called. The listener field is read when each callback fires, so
 * setListener should come before requests.
 */
package com.telbenex.launcher.weather;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.launcher.utils.ThreadUtils;
import com.telbenex.business.sdk.wrapper.VolleyHelper;
import com.telbenex.launcher.cache.CacheableItem;
import com.telbenex.launcher.weather.location.LocationHelper;

public class WeatherRequester implements Response.ErrorListener, Response.Listener {
    private RequestQueue requestQueue;
    private String url;
    private WeatherRequestListener listener;

    public WeatherRequester(Context context) {
        requestQueue = VolleyHelper.getRequestQueue(context);
    }

    public void requestWeather(double lat, double lng) {
        // An invalid latitude returns without any callback; the longitude is not checked.
        if (!LocationHelper.getInstance().isValidLatitude(lat)) {
            return;
        }
        final String requestUrl = WeatherConverter.buildUrl(lat, lng);
        // An empty URL reports failure at once, on the caller's thread.
        if (TextUtils.isEmpty(requestUrl)) {
            if (this.listener != null) {
                this.listener.onFailure(-1);
            }
        } else {
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // The lock covers both writing the shared url field and the sendRequest call
                    // that reads it, so concurrent requests cannot swap URLs in between.
                    synchronized (WeatherRequester.this) {
                        url = requestUrl;
                        sendRequest();
                    }
                }
            });
        }
    }

    private void sendRequest() {
        StringRequest req = new StringRequest(Request.Method.GET, url, this, this);
        req.setShouldCache(false);
        // Starts with a 30 s timeout and allows 2 retries with a backoff of 2, so Volley's
        // timeouts run 30 s, 90 s, then 270 s.
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 2, 2f));
        requestQueue.add(req);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (this.listener != null) {
            this.listener.onFailure(-1);
        }
    }

    @Override
    public void onResponse(final Object o) {
        parseResponse(o);
    }

    private void parseResponse(final Object response) {
        // Parsing runs on ThreadManager queue 4 rather than Volley's delivery thread, and the
        // listener is called from there.
        ThreadManager.post(4, new Runnable() {
            @Override
            public void run() {
                CacheableItem weatherItem = new CacheableItem();
                int result = WeatherConverter.parse((String) response, weatherItem);
                // Success needs both a parse result other than -1 and a non-empty city code;
                // anything else is reported as -1.
                if (result != -1 && !TextUtils.isEmpty(weatherItem.getCityCode())) {
                    if (WeatherRequester.this.listener != null) {
                        WeatherRequester.this.listener.onSuccess(weatherItem);
                    }
                } else {
                    if (WeatherRequester.this.listener != null) {
                        WeatherRequester.this.listener.onFailure(-1);
                    }
                }
            }
        });

    }

    public void setListener(WeatherRequestListener weatherRequestListener) {
        this.listener = weatherRequestListener;
    }

    public interface WeatherRequestListener {
        void onSuccess(CacheableItem v);
        void onFailure(int retCode);
    }
}
