// Stand-in for the Cortana SDK's CortanaRestaurantAnswer (not rebuilt): restaurants near the device.
package com.microsoft.cortana.sdk.api.answer.nearby;

import com.microsoft.cortana.sdk.api.answer.CortanaAnswer;

import java.util.List;

public class CortanaRestaurantAnswer extends CortanaAnswer {
    private final List<CortanaRestaurantItem> items;
    private final String moreLink;
    private final long cacheTime;

    public CortanaRestaurantAnswer(List<CortanaRestaurantItem> items, String moreLink, long cacheTime) {
        this.items = items;
        this.moreLink = moreLink;
        this.cacheTime = cacheTime;
    }

    public List<CortanaRestaurantItem> getItems() { return items; }
    public String getMoreLink() { return moreLink; }
    public long getCacheTime() { return cacheTime; }
}
