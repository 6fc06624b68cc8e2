/*
 * Searches cities by name through weather.com's v3 location search. search builds the URL with
 * CitySearchUrl, encodes it, downloads text through the configured HttpClient2 and passes it to
 * parseResponse. The response holds parallel arrays under 'location', one per field, and index i
 * across them describes one city. parseResponse requires all seven arrays to have the same length
 * and builds one ILocationData per index. It shortens each address by removing the country, region
 * and city parts the address repeats.
 */
package com.obsarel.weather.request.search;

import android.net.Uri;
import android.text.TextUtils;

import com.obsarel.weather.request.CancelSignal;
import com.obsarel.weather.request.RequestConfig;
import com.obsarel.weather.request.RequestManager;
import com.obsarel.weather.request.fetch.HttpClient2;
import com.obsarel.weather.request.model.ILocationData;
import com.obsarel.weather.request.model.LocationDataFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 走weather.com的接口的地理查询
 * <p/>
 */
public class WeatherComSearcher implements LocationSearcher {

    /**
     * Returns null when the request throws or the response is empty, and otherwise whatever
     * parseResponse returns. Both timeouts are 20 seconds.
     */
    @Override
    public List<ILocationData> search(String name, CancelSignal cs) {
        RequestManager rm = RequestManager.getInstance();
        RequestConfig config = rm.getConfig();
        HttpClient2 hc = config.getHttpClient();

        String url = CitySearchUrl.buildSearchUrl(name);
        // Keeps delimiters and '%', so the query already escaped by CitySearchUrl passes through
        // and only characters outside the allowed set are escaped.
        String urlStr = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
        String s;
        try {
            s = hc.requestText(urlStr, 20000, 20000, cs);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (!TextUtils.isEmpty(s)) {
            return parseResponse(s, cs);
        }
        return null;
    }

    private static List<ILocationData> parseResponse(String s, CancelSignal cs) {
        try {
            JSONObject root = new JSONObject(s);
            // A missing 'location' object or any missing array throws JSONException, which the
            // catch below turns into null.
            JSONObject location = root.getJSONObject("location");
            if (location == null) return null;

            JSONArray cities = location.getJSONArray("city");
            int citiesSize = cities == null ? 0 : cities.length();
            if (citiesSize <= 0) return null;

            // Each array must match the city count. One mismatch rejects the whole response, not
            // just that index.
            JSONArray lats = location.getJSONArray("latitude");
            int latSize = lats == null ? 0 : lats.length();
            if (latSize != citiesSize) return null;

            JSONArray lngs = location.getJSONArray("longitude");
            int lngSize = lngs == null ? 0 : lngs.length();
            if (lngSize != citiesSize) return null;

            JSONArray regions = location.getJSONArray("adminDistrict");
            int regSize = regions == null ? 0 : regions.length();
            if (regSize != citiesSize) return null;

            JSONArray countries = location.getJSONArray("country");
            int couSize = countries == null ? 0 : countries.length();
            if (couSize != citiesSize) return null;

            JSONArray countryCodes = location.getJSONArray("countryCode");
            int couCodSize = countryCodes == null ? 0 : countryCodes.length();
            if (couCodSize != citiesSize) return null;

            JSONArray addresses = location.getJSONArray("address");
            int addrSize = addresses == null ? 0 : addresses.length();
            if (addrSize != citiesSize) return null;

            List<ILocationData> list = new ArrayList<>(citiesSize);
            String city, region, address, regionCode, locale;
            double lat, lng;
            for (int i = 0; i < citiesSize; i++) {

                // Cancellation drops the entries already built and returns null.
                if (cs != null && cs.isCancelled()) {
                    return null;
                }

                lat = lats.optDouble(i);
                lng = lngs.optDouble(i);

                city = cities.optString(i);
                region = regions.optString(i);
                regionCode = countries.optString(i);
                locale = countryCodes.optString(i);
                address = addresses.optString(i);

                // Worked case: country 'China', region 'Beijing', city 'Beijing', address
                // 'Haidian, Beijing, Beijing, China'. The suffix passes strip ', China', then ',
                // Beijing' for the region, then ', Beijing' for the city, leaving 'Haidian'.
                if (!TextUtils.isEmpty(address)) {
                    boolean regionCodeEmpty = TextUtils.isEmpty(regionCode);
                    boolean regionEmpty = TextUtils.isEmpty(region);
                    boolean cityEmpty = TextUtils.isEmpty(city);
                    int len = address.length();
                    int index;
                    if (!regionCodeEmpty) {
                        index = address.lastIndexOf(", " + regionCode);
                        // The index must equal the current length minus the name length minus 2,
                        // so ', name' is removed only when it ends the address. Each pass removes
                        // at most one occurrence.
                        if (index != -1 && index == address.length() - regionCode.length() - 2 && index < len) {
                            address = address.substring(0, index);
                        }
                    }
                    if (!regionEmpty) {
                        index = address.lastIndexOf(", " + region);
                        if (index != -1 && index == address.length() - region.length() - 2 && index < len) {
                            address = address.substring(0, index);
                        }
                    }
                    if (!cityEmpty) {
                        index = address.lastIndexOf(", " + city);
                        if (index != -1 && index == address.length() - city.length() - 2 && index < len) {
                            address = address.substring(0, index);
                        }
                    }
                    // Prefix passes handle addresses that start with the names joined without
                    // separators. With country 'AA', region 'BB', city 'CC' and address 'AABBCC,
                    // Main St', first 'AABB' is cut, then 'CC', then the leading ', ', leaving
                    // 'Main St'.
                    if (!regionCodeEmpty) {
                        if (!regionEmpty) {
                            index = address.indexOf(regionCode + region);
                            if (index == 0) {
                                address = address.substring(regionCode.length() + region.length());
                            }
                            index = address.indexOf(city);
                            if (index == 0) {
                                address = address.substring(city.length());
                            }
                            if (address.startsWith(", ")) {
                                address = address.substring(2);
                            }
                        } else if (!cityEmpty) {
                            // region为空的话还是要综合考虑regionCode和city的情况
                            index = address.indexOf(regionCode + city);
                            // With no region, the country joined to the city is cut from the front
                            // instead. When region and city are both empty, no prefix is removed.
                            if (index == 0) {
                                address = address.substring(regionCode.length() + city.length());
                            }
                            if (address.startsWith(", ")) {
                                address = address.substring(2);
                            }
                        }
                    }
                }

                ILocationData whereStruct = LocationDataFactory.create();
                whereStruct.setLatitude(lat);
                whereStruct.setLongitude(lng);
                whereStruct.setStreetAddress(address);
                whereStruct.setCityName(city);
                whereStruct.setRegionName(region);
                // The 'country' entry, held in regionCode, becomes the country name, and the
                // 'countryCode' entry, held in locale, becomes the country code.
                whereStruct.setCountryName(regionCode);
                whereStruct.setCountryCode(locale);
                list.add(whereStruct);
            }

            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
