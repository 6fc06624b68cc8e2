/*
 * Finds an approximate position from the device's network address with one HTTP GET through
 * Volley. locate first waits for a policy check; on status 1 it runs the base locate. If the
 * cached location is still fresh and non-zero it reports that; otherwise it arms the base timeout
 * and sends the request on a worker thread. A reply with errno 0 and a valid latitude in its first
 * data entry is time-stamped and reported, and every other reply or network error reaches the
 * listener as error -1. attach must run first, since it supplies the request queue.
 */
package com.telbenex.launcher.weather.location;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cmcm.launcher.utils.ThreadUtils;
import com.telbenex.business.sdk.wrapper.VolleyHelper;
import com.telbenex.launcher.shortcut.PolicyAuthManager;
import com.telbenex.launcher.weather.WeatherConverter;

import org.json.JSONArray;
import org.json.JSONObject;

public class IpLocationProvider extends Locator implements Response.ErrorListener, Response.Listener {
    private RequestQueue requestQueue;
    private String requestUrl;

    @Override
    public void attach(Context context) {
        super.attach(context);
        this.requestQueue = VolleyHelper.getRequestQueue(context);
    }

    @Override
    public void locate(final long timeout, final long locateInterval, final LocationListener listener) {
        // Locating only starts once the policy check reports status 1.
        PolicyAuthManager.getInstance().request(new PolicyAuthManager.PolicyCallback() {
            @Override
            public void onResult(int status) {
                // Any other status ends here, and the listener receives neither a location nor an
                // error.
                if (status == 1) {
                    IpLocationProvider.this.locateWithFallback(timeout, locateInterval, listener);
                }
            }
        });
    }

    private void locateWithFallback(long timeout, long locateInterval, LocationListener listener) {
        if (debug) {
            Log.v(IpLocationProvider.class.getSimpleName(), "requestLocation was called timeout: " + timeout + " locateInterval " + locateInterval + " provider name : " + getProviderName());
        }
        super.locate(timeout, locateInterval, listener);
        if (!isCacheExpired(locateInterval)) {
            double[] latlng = LocationHelper.getInstance().getCachedLocation();
            // A cached point with either coordinate exactly 0.0 is treated as missing.
            if (latlng != null && Double.compare(latlng[0], 0.0d) != 0 && Double.compare(latlng[1], 0.0d) != 0) {
                double floatAccuracy = LocationHelper.getInstance().getCachedAccuracy();
                // This path leaves the location time unchanged, so the cache age keeps counting
                // from the last network result.
                reportLocation(latlng[1], latlng[0], floatAccuracy);
                return;
            }
        }
        // The timeout is armed only when a network request follows.
        startTimeout(timeout);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                IpLocationProvider.this.sendLocationRequest();
            }
        });
    }

    private void sendLocationRequest() {
        this.requestUrl = WeatherConverter.getLocationUrl();
        // Method 0 is Volley's GET, and this object serves as both the success and the error
        // listener.
        StringRequest reqeust = new StringRequest(0, this.requestUrl, this, this);
        // Caching is off, so each request reaches the server.
        reqeust.setShouldCache(false);
        reqeust.setTag(IpLocationProvider.class.getSimpleName());
        // 30000 ms per attempt with one retry and a backoff of 1.0 allows two 30 s attempts, about
        // 60 s in all, unless the base timeout ends things sooner.
        reqeust.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        this.requestQueue.add(reqeust);
    }

    @Override
    public void stop() {
        if (debug) {
            Log.v(IpLocationProvider.class.getSimpleName(), "baidu locator was stopped");
        }
        // Cancelling by the class tag drops any pending request, and clearing the listener mutes
        // notifyListener. With no listener set, nothing is cancelled.
        if (this.requestQueue != null && this.listener != null) {
            this.requestQueue.cancelAll(IpLocationProvider.class.getSimpleName());
            this.listener = null;
        }
    }

    private void notifyListener(int code) {
        if (this.listener != null) {
            this.listener.onLocationError(code);
        }
    }

    private void onLocationResult(double longitude, double latitude, double accuracy) {
        // The stamp is what isCacheExpired later measures from.
        LocationHelper.getInstance().setLocationTime(System.currentTimeMillis());
        reportLocation(latitude, longitude, accuracy);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        notifyListener(-1);
    }

    @Override
    public void onResponse(Object response) {
        try {
            JSONObject obj = new JSONObject((String) response);
            // optInt returns 0 for a missing errno, so a reply without one is handled as a
            // success.
            if (obj.optInt("errno") == 0) {
                JSONArray dataArray = obj.optJSONArray("data");
                if (dataArray != null && dataArray.length() != 0) {
                    // A first entry that is not an object gives null, and the resulting exception
                    // becomes error -1 below.
                    JSONObject dataObj = dataArray.optJSONObject(0);
                    // optDouble yields NaN for a missing lat or lng.
                    double lat = dataObj.optDouble("lat");
                    double lng = dataObj.optDouble("lng");
                    if (LocationHelper.getInstance().isValidLatitude(Double.valueOf(lat))) {
                        // Accuracy is 0.0 because the reply carries none.
                        onLocationResult(lng, lat, 0.0d);
                        return;
                    } else {
                        notifyListener(-1);
                        return;
                    }
                }
                notifyListener(-1);
                return;
            }
            notifyListener(-1);
        } catch (Exception e) {
            notifyListener(-1);
        }
    }

    @Override
    public String getProviderName() {
        // Used in the debug log.
        return "ip";
    }
}
