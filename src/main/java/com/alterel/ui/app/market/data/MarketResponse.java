/*
 * Turns a market server reply into its ad list. fromJson reads the "ads" array and parses each
 * object with Ad.fromJson, skipping entries that aren't objects.
 */
package com.alterel.ui.app.market.data;

import com.alterel.ui.app.market.Ad;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A market server reply: the ads of one position ("ads" array of ad objects).
 */
public class MarketResponse {
    private final List<Ad> mAds = new ArrayList<Ad>();

    public static MarketResponse fromJson(JSONObject json) {
        MarketResponse response = new MarketResponse();
        // A null object or a missing array gives an empty response, never null.
        JSONArray ads = json == null ? null : json.optJSONArray("ads");
        if (ads != null) {
            for (int i = 0; i < ads.length(); i++) {
                JSONObject ad = ads.optJSONObject(i);
                if (ad != null) {
                    response.mAds.add(Ad.fromJson(ad));
                }
            }
        }
        return response;
    }

    public List<Ad> ads() {
        // The list itself is returned, so caller changes alter the response.
        return mAds;
    }
}
