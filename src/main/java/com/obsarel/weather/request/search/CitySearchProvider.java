/*
 * Searches cities by name through the app's own backend. search builds a query URL from
 * RequestConfig and downloads text through the configured HttpClient2. It then hands the text to
 * parseResponse, which reads the 'data' array, turns each entry into an ILocationData via
 * parseCity and keeps only entries that LocationValidator accepts. HTTP errors, empty responses,
 * bad JSON and cancellation all give null.
 */
package com.obsarel.weather.request.search;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.obsarel.weather.request.CancelSignal;
import com.obsarel.weather.request.RequestConfig;
import com.obsarel.weather.request.RequestManager;
import com.obsarel.weather.request.util.CommonUtils2;
import com.obsarel.weather.request.util.LocationValidator;
import com.obsarel.weather.request.fetch.HttpClient2;
import com.obsarel.weather.request.model.ILocationData;
import com.obsarel.weather.request.model.LocationDataFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用自有后台的城市查询接口
 * <p/>
 */
public class CitySearchProvider implements LocationSearcher {

    private static final String DOMESTIC_CITY_SEARCH_URL = "https://weather.domestic.example/api/city/search?";
    private static final String CITY_SEARCH_URL = "https://weather.global.example/api/city/search?";
    private static final int CONNECT_TIMEOUT_MS = 20 * 1000;
    private static final int READ_TIMEOUT_MS = 20 * 1000;


    /**
     * Returns null on a failed request or an empty response. Otherwise it returns parseResponse's
     * list, which is empty when no entry passes validation.
     */
    @Override
    public List<ILocationData> search(String name, CancelSignal cs) {
        RequestManager rm = RequestManager.getInstance();
        RequestConfig config = rm.getConfig();

        String url = config.isDomestic() ? DOMESTIC_CITY_SEARCH_URL : CITY_SEARCH_URL;
        String f = config.getProductId();
        Context context = config.getContext();
        StringBuilder s = new StringBuilder(url).append("f=").append(f).append("&cn=").append(Uri.encode(name));
        String language = config.getLanguage();
        s.append("&locale=").append(CommonUtils2.normalizeLocale(language));
        s.append("&lang=").append(language);
        s.append("&tz=").append(CommonUtils2.getTimeZoneId());
        s.append("&v=").append(CommonUtils2.getAppVersion(context));
        s.append("&u=").append(CommonUtils2.getAndroidId(context));
        // Keeps delimiters and '%', so the name's escapes survive and only characters outside the
        // allowed set are escaped.
        String urlStr = Uri.encode(s.toString(), "@#&=*+-_.,:!?()/~'%");

        HttpClient2 hc = config.getHttpClient();
        String response;
        try {
            response = hc.requestText(urlStr, CONNECT_TIMEOUT_MS, READ_TIMEOUT_MS, cs);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (!TextUtils.isEmpty(response)) {
            return parseResponse(response, cs);
        }
        return null;
    }

    private static List<ILocationData> parseResponse(String s, CancelSignal cs) {
        try {
            JSONObject root = new JSONObject(s);
            // The response is used only when 'errno' is present and 0 and 'data' is a non-empty
            // array. Anything else, including a missing key, returns null.
            if (root.isNull("errno") || root.getInt("errno") != 0 || root.isNull("data") ||
                    root.getJSONArray("data").length() <= 0) {
                return null;
            }
            JSONArray ja = root.getJSONArray("data");
            int len = ja.length();
            List<ILocationData> list = new ArrayList<>(len);
            for (int i = 0; i < len; i++) {
                // Cancellation mid-loop discards the entries already parsed and returns null.
                if (cs != null && cs.isCancelled()) {
                    return null;
                }
                JSONObject jo = ja.getJSONObject(i);
                ILocationData cityObj = parseCity(jo);
                if (LocationValidator.isValid(cityObj)) {
                    list.add(cityObj);
                }
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Maps short keys to fields: g country name, s region, c city, x country code, locale location
     * key, tz time zone, cc postal code, ip street address, lat and lng coordinates. Absent or
     * JSON-null keys leave their field unset, except ip, lat and lng, which are always set.
     */
    private static ILocationData parseCity(JSONObject jo) throws JSONException {
        ILocationData cityObj = LocationDataFactory.create();
        if (!jo.isNull("g")) {
            cityObj.setCountryName(jo.getString("g"));
        }
        boolean gotRegionName = false;
        // A present 's' counts as having the region, even when it is an empty string, so 'c' is
        // then taken whole as the city name.
        if (!jo.isNull("s")) {
            cityObj.setRegionName(jo.getString("s"));
            gotRegionName = true;
        }
        if (!jo.isNull("c")) {
            String c = jo.getString("c");
            if (!TextUtils.isEmpty(c)) {
                if (gotRegionName) {
                    cityObj.setCityName(c);
                } else {
                    // 海外结果city和region要从c结果里面取
                    int index = c.indexOf(",");
                    // Whitespace around the region is trimmed. "Paris, Ile-de-France" gives
                    // city "Paris" and region "Ile-de-France". With no comma, neither field is
                    // set.
                    if (index != -1) {
                        String city = c.substring(0, index);
                        String region = c.substring(index + 1).trim();
                        cityObj.setCityName(city);
                        cityObj.setRegionName(region);
                    }
                }
            }
        }
        if (!jo.isNull("x")) {
            cityObj.setCountryCode(jo.getString("x"));
        }
        if (!jo.isNull("locale")) {
            cityObj.setLocationKey(jo.getString("locale"));
        }
        if (!jo.isNull("tz")) {
            // TimeZone.getTimeZone falls back to GMT for an id it does not recognise.
            cityObj.setTimeZone(TimeZone.getTimeZone(jo.getString("tz")));
        }
        if (!jo.isNull("cc")) {
            cityObj.setPostalCode(jo.getString("cc"));
        }
        String ip = jo.optString("ip");
        cityObj.setStreetAddress(ip == null ? "" : ip);
        // optDouble yields NaN when lat or lng is missing or not numeric.
        cityObj.setLatitude(jo.optDouble("lat"));
        cityObj.setLongitude(jo.optDouble("lng"));
        return cityObj;
    }
}
