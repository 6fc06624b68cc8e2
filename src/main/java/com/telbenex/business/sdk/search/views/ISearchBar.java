/*
 * Declares what a host can do to the search bar: set its look and event listener, switch its
 * loading, online and empty states, and feed or read back the trending and hot word lists it
 * rotates.
 */
package com.telbenex.business.sdk.search.views;

import android.graphics.drawable.Drawable;

import com.telbenex.business.sdk.search.SearchEventListener;
import com.telbenex.business.sdk.search.model.TrendingSearchData;
import com.telbenex.business.sdk.utils.SearchDataCallback;

import java.util.List;

/**
 * The search bar as its host drives it: style, listener and the hot words it rotates.
 */
public interface ISearchBar {

    void setEventListener(SearchEventListener listener);

    void setSearchIcon(Drawable icon);

    void setTextColor(int color);

    void setBackground(Drawable background);

    void rewindHotKeys(int count);

    void refreshData();

    void setLoadCallback(SearchDataCallback trigger);

    void setLoading(boolean loading);

    void setOnlineMode(boolean online);

    void showEmptyState();

    TrendingSearchData getTrendingSearchData(String word);

    List<TrendingSearchData> getSearchDataByType(int type);

    List<TrendingSearchData> getHotSearchData();

    /**
     * Both lists arrive with the time each was taken, and with flags for whether they came from
     * the cache and whether this call is a refresh.
     */
    void setTrendingSearchData(List<TrendingSearchData> trendingData, List<TrendingSearchData> hotData,
                               boolean fromCache, boolean refresh, long trendingTimestamp, long hotTimestamp);
}
