package com.promotion;

import com.android.volley.VolleyError;

/**
 * One kind of promoted content the launcher fetches (its type indexes URLS). The fetcher asks
 * the item for its request data and reports each step of the fetch back to it.
 */
public abstract class PromotionItem {

    /** The promotion service address of each item type. */
    public static final String[] URLS = new String[8];

    static {
        for (int i = 0; i < URLS.length; i++) {
            URLS[i] = "https://promotion.example/item?type=" + i;
        }
    }

    public abstract int getType();

    /**
     * The app version sent with the request.
     */
    public abstract String getVersion();

    /**
     * Extra request data (e.g. installed packages), or null.
     */
    public abstract String getRequestData();

    public void onRequestStart() {
    }

    public abstract void onDataReceived(String data);

    public void onParseError(Exception e) {
        onFailed();
    }

    public void onRequestError(VolleyError error) {
        onFailed();
    }

    public void onFailed() {
    }
}
