/*
 * Builds weather.com geocode URLs for 24-hour hourly forecasts, current observations and 10-day
 * daily forecasts at a latitude and longitude. Each builder joins the host from ApiKeys, the
 * coordinates and a fixed path. It then appends one shared query from getLanguageParam, which
 * holds the language, metric units and the API key. The language comes from the device's default
 * Locale and is checked against SUPPORTED_LANGUAGES, falling back to en-US.
 */
package com.obsarel.weather.request.fetch;

import android.text.TextUtils;

import com.obsarel.weather.request.ApiKeys;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 拼接weather.com按经纬度查询的接口地址
 * <p/>
 */
class GeocodeUrls {

    /**
     * Lower-case tags accepted by the service. Lookups lower-case the built tag first, so 'zh-CN'
     * matches 'zh-cn'. Filled once in the static block and not changed afterwards.
     */
    private static final List<String> SUPPORTED_LANGUAGES = new ArrayList<>();

    static {
        SUPPORTED_LANGUAGES.add("ar-ae");
        SUPPORTED_LANGUAGES.add("bn-bd");
        SUPPORTED_LANGUAGES.add("bn-in");
        SUPPORTED_LANGUAGES.add("ca-es");
        SUPPORTED_LANGUAGES.add("cs-cz");
        SUPPORTED_LANGUAGES.add("da-dk");
        SUPPORTED_LANGUAGES.add("de-de");
        SUPPORTED_LANGUAGES.add("de-ch");
        SUPPORTED_LANGUAGES.add("el-gr");
        SUPPORTED_LANGUAGES.add("en-gb");
        SUPPORTED_LANGUAGES.add("en-au");
        SUPPORTED_LANGUAGES.add("en-in");
        SUPPORTED_LANGUAGES.add("en-us");
        SUPPORTED_LANGUAGES.add("es-ar");
        SUPPORTED_LANGUAGES.add("es-es");
        SUPPORTED_LANGUAGES.add("es-us");
        SUPPORTED_LANGUAGES.add("es-la");
        SUPPORTED_LANGUAGES.add("es-mx");
        SUPPORTED_LANGUAGES.add("es-un");
        SUPPORTED_LANGUAGES.add("es-es");
        SUPPORTED_LANGUAGES.add("fa-ir");
        SUPPORTED_LANGUAGES.add("fi-fi");
        SUPPORTED_LANGUAGES.add("fr-ca");
        SUPPORTED_LANGUAGES.add("fr-fr");
        SUPPORTED_LANGUAGES.add("fr-ch");
        SUPPORTED_LANGUAGES.add("he-il");
        SUPPORTED_LANGUAGES.add("hi-in");
        SUPPORTED_LANGUAGES.add("hr-hr");
        SUPPORTED_LANGUAGES.add("hu-hu");
        SUPPORTED_LANGUAGES.add("in-id");
        SUPPORTED_LANGUAGES.add("it-it");
        SUPPORTED_LANGUAGES.add("it-ch");
        SUPPORTED_LANGUAGES.add("iw-il");
        SUPPORTED_LANGUAGES.add("he-il");
        SUPPORTED_LANGUAGES.add("ja-jp");
        SUPPORTED_LANGUAGES.add("kk-kz");
        SUPPORTED_LANGUAGES.add("ko-kr");
        SUPPORTED_LANGUAGES.add("ms-my");
        SUPPORTED_LANGUAGES.add("nl-nl");
        SUPPORTED_LANGUAGES.add("no-no");
        SUPPORTED_LANGUAGES.add("nn-no");
        SUPPORTED_LANGUAGES.add("nn");
        SUPPORTED_LANGUAGES.add("pl-pl");
        SUPPORTED_LANGUAGES.add("pt-br");
        SUPPORTED_LANGUAGES.add("pt-pt");
        SUPPORTED_LANGUAGES.add("ro-ro");
        SUPPORTED_LANGUAGES.add("ru-ru");
        SUPPORTED_LANGUAGES.add("sk-sk");
        SUPPORTED_LANGUAGES.add("sv-se");
        SUPPORTED_LANGUAGES.add("th-th");
        SUPPORTED_LANGUAGES.add("tl-ph");
        SUPPORTED_LANGUAGES.add("tr-tr");
        SUPPORTED_LANGUAGES.add("uk-ua");
        SUPPORTED_LANGUAGES.add("ur-pk");
        SUPPORTED_LANGUAGES.add("vi-vn");
        SUPPORTED_LANGUAGES.add("zh-cn");
        SUPPORTED_LANGUAGES.add("zh-hk");
        SUPPORTED_LANGUAGES.add("zh-tw");

        // Bare language codes match only when the default Locale has no country, because
        // getLanguageParam then builds just the language.
        SUPPORTED_LANGUAGES.add("ar");
        SUPPORTED_LANGUAGES.add("bn");
        SUPPORTED_LANGUAGES.add("ca");
        SUPPORTED_LANGUAGES.add("cs");
        SUPPORTED_LANGUAGES.add("da");
        SUPPORTED_LANGUAGES.add("de");
        SUPPORTED_LANGUAGES.add("el");
        SUPPORTED_LANGUAGES.add("en");
        SUPPORTED_LANGUAGES.add("es");
        SUPPORTED_LANGUAGES.add("fa");
        SUPPORTED_LANGUAGES.add("fi");
        SUPPORTED_LANGUAGES.add("fr");
        SUPPORTED_LANGUAGES.add("he");
        SUPPORTED_LANGUAGES.add("hi");
        SUPPORTED_LANGUAGES.add("hr");
        SUPPORTED_LANGUAGES.add("hu");
        SUPPORTED_LANGUAGES.add("in");
        SUPPORTED_LANGUAGES.add("it");
        SUPPORTED_LANGUAGES.add("iw");
        SUPPORTED_LANGUAGES.add("ja");
        SUPPORTED_LANGUAGES.add("kk");
        SUPPORTED_LANGUAGES.add("ko");
        SUPPORTED_LANGUAGES.add("ms");
        SUPPORTED_LANGUAGES.add("nl");
        SUPPORTED_LANGUAGES.add("no");
        SUPPORTED_LANGUAGES.add("pl");
        SUPPORTED_LANGUAGES.add("pt");
        SUPPORTED_LANGUAGES.add("ro");
        SUPPORTED_LANGUAGES.add("ru");
        SUPPORTED_LANGUAGES.add("sk");
        SUPPORTED_LANGUAGES.add("sv");
        SUPPORTED_LANGUAGES.add("th");
        SUPPORTED_LANGUAGES.add("tl");
        SUPPORTED_LANGUAGES.add("tr");
        SUPPORTED_LANGUAGES.add("uk");
        SUPPORTED_LANGUAGES.add("ur");
        SUPPORTED_LANGUAGES.add("vi");
        SUPPORTED_LANGUAGES.add("zh");
    }

    /**
     * For lat 39.9 and lng 116.4 the path becomes
     * host/v1/geocode/39.9/116.4/forecast/hourly/24hour.json? followed by the shared query.
     * Coordinates use Java's default double-to-string form.
     */
    public static String getHourlyForecastUrl(double lat, double lng) {
        String url = ApiKeys.getHost() + "/v1/geocode";
        url += "/" + lat;
        url += "/" + lng;
        url += "/forecast/hourly/24hour.json?";
        url += getLanguageParam();
        return url;
    }

    public static String getCurrentObservationUrl(double lat, double lng) {
        String url = ApiKeys.getHost() + "/v1/geocode";
        url += "/" + lat;
        url += "/" + lng;
        url += "/observations/current.json?";
        url += getLanguageParam();
        return url;
    }

    public static String getDailyForecastUrl(double lat, double lng) {
        String url = ApiKeys.getHost() + "/v1/geocode";
        url += "/" + lat;
        url += "/" + lng;
        url += "/forecast/daily/10day.json?";
        url += getLanguageParam();
        return url;
    }


    /**
     * Recomputed on every call, so the query follows any change to the default Locale.
     */
    private static String getLanguageParam() {
        String language = Locale.getDefault().getLanguage();
        String countryCode = Locale.getDefault().getCountry();
        StringBuilder languageString = new StringBuilder();
        // Locale zh_CN gives 'zh-CN'. A Locale with only a language, such as 'fr', gives 'fr'. An
        // empty language gives an empty tag.
        if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(countryCode)) {
            languageString.append(language.toLowerCase()).append("-").append(countryCode.toUpperCase());
        } else if (!TextUtils.isEmpty(language)) {
            languageString.append(language.toLowerCase());
        }
        // 语言参数
        if (!SUPPORTED_LANGUAGES.contains(languageString.toString().toLowerCase())) {
            languageString = new StringBuilder("en-US");
        }
        return "language=" + languageString + "&units=m&apiKey=" + ApiKeys.getApiKey();
    }
}
