package com.adsdk;

/**
 * How the in-app browser opens an ad: an address overriding the ad's, and one extra value with
 * its key.
 */
public class BrowserParams {

    private final String url;
    private final String extraData;
    private final String extraKey;

    public BrowserParams(String url, String extraData, String extraKey) {
        this.url = url;
        this.extraData = extraData;
        this.extraKey = extraKey;
    }

    public String getUrl() {
        return url;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getExtraKey() {
        return extraKey;
    }
}
