/*
 * Contract for a view that shows trending and hot search data. Callers push both lists with cache
 * and refresh flags and timestamps, and set the loading, empty, tab and online states. They read
 * data back by query, by type or as the hot list.
 */
package com.telbenex.business.sdk.search.views;

import com.telbenex.business.sdk.search.model.TrendingSearchData;
import com.telbenex.business.sdk.utils.SearchDataCallback;

import java.util.List;

public interface TrendingSearchView {
    TrendingSearchData getTrendingSearchData(String query);

    List<TrendingSearchData> getSearchDataByType(int type);

    void refreshData();

    void setLoadCallback(SearchDataCallback searchDataCallback);

    void setLoading(boolean loading);

    void showEmptyState();

    void selectTab(int index);

    void setOnlineMode(boolean online);

    List<TrendingSearchData> getHotSearchData();

    void setTrendingSearchData(List<TrendingSearchData> trendingData, List<TrendingSearchData> hotData, boolean fromCache, boolean refresh, long trendingTimestamp, long hotTimestamp);
}
