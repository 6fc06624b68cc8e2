package com.telbenex.business.trendingwords.model;

import org.json.JSONObject;

/**
 * A trending word shown as a card, with how hot it is.
 */
public class TrendingCardItem extends TrendingWordItem {

    private int hotValue;

    public static TrendingCardItem fromJson(JSONObject json) {
        TrendingCardItem item = new TrendingCardItem();
        item.read(json);
        item.hotValue = json.optInt("hot");
        return item;
    }

    public int getHotValue() {
        return hotValue;
    }
}
