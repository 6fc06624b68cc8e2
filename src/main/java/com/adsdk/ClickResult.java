package com.adsdk;

/**
 * Where an ad click ended: the address opened.
 */
public class ClickResult {

    private final String url;

    public ClickResult(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
