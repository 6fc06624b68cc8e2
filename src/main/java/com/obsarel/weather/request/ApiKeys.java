/*
 * Reads the forecast server address and key from the request manager's config, with fallbacks when
 * there is no config.
 */
package com.obsarel.weather.request;

/**
 * The forecast server's address and key, from the host's request config.
 */
public class ApiKeys {
    private static final String DEFAULT_SERVER = "https://api.weather.com";

    public static String getApiKey() {
        RequestConfig config = RequestManager.getInstance().getConfig();
        String key = config != null ? config.getApiKey() : null;
        // A missing key becomes the empty string.
        return key != null ? key : "";
    }

    public static String getHost() {
        RequestConfig config = RequestManager.getInstance().getConfig();
        String server = config != null ? config.getWeatherServer() : null;
        // An empty or missing address falls back to the built-in default server.
        return server != null && server.length() > 0 ? server : DEFAULT_SERVER;
    }
}
