package com.promotion;

import android.content.Context;

import com.android.volley.VolleyError;

/**
 * One kind of promoted content the launcher fetches (its type is sent in the URL). The fetcher asks
 * the item for its request data and reports each step of the fetch back to it.
 */
public abstract class PromotionItem {

    /**
     * The promotion service address of an item type: under the setting "server" of preferences
     * "promotion" (a local server in tests), else the fixed host.
     */
    public static String getUrl(Context context, int type) {
        return context.getSharedPreferences("promotion", Context.MODE_PRIVATE)
                .getString("server", "https://promotion.example/") + "item/" + type;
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
