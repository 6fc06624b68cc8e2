/*
 * Receives status codes and loaded trending search lists from a data source.
 */
package com.telbenex.business.sdk.search.model;

import java.util.List;

public interface SearchDataListener {

    void onStatus(int status);

    void onDataLoaded(List<TrendingSearchData> list, boolean hasData);

}
