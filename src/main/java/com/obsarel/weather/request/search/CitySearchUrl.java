/*
 * Builds the weather.com v3 location search URL for a city name, with the encoded query, the
 * default Locale's language-country tag, a city-only filter, JSON format and the API key.
 */
package com.obsarel.weather.request.search;

import android.net.Uri;

import com.obsarel.weather.request.ApiKeys;

import java.util.Locale;

/* package */class CitySearchUrl {
    public static String buildSearchUrl(String name) {
        String url = ApiKeys.getHost() + "/v3/location/search?";

        url += "query=" + Uri.encode(name);
        url += "&language=" + Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        url += "&locationType=city&format=json";
        url += "&apiKey=" + ApiKeys.getApiKey();
        return url;
    }
}
