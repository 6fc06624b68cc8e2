/*
 * Declares a query string and a factory for the matching SearchResult.
 */
package com.telbenex.business.trendingwords.request;

import com.telbenex.business.trendingwords.result.SearchResult;

public interface SearchSource {

    String getQuery();

    SearchResult createResult();
}
