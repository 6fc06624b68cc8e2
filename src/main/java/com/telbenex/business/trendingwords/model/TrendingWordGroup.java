package com.telbenex.business.trendingwords.model;

import org.json.JSONObject;

/**
 * A trending word of the word list, with how hot it is.
 */
public class TrendingWordGroup extends TrendingWordItem {

    private int hotValue;

    public static TrendingWordGroup fromJson(JSONObject json) {
        TrendingWordGroup item = new TrendingWordGroup();
        item.read(json);
        item.hotValue = json.optInt("hot");
        return item;
    }

    public int getHotValue() {
        return hotValue;
    }
}
