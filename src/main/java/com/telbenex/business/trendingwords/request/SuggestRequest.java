/*
 * Builds the suggestion search request, sending version "1" through the base class and returning a
 * fresh SuggestResult from createResult. Unlike the hot-search request, it adds no parameters
 * taken from a config.
 */
package com.telbenex.business.trendingwords.request;

import com.telbenex.business.trendingwords.result.SearchResult;
import com.telbenex.business.trendingwords.result.SuggestResult;

public class SuggestRequest extends BaseSearchRequest {

    public SuggestRequest() {
        setVersion("1");
    }

    @Override
    public SearchResult createResult() {
        return new SuggestResult();
    }

    @Override
    protected String getBaseUrl() {
        return "https://s.trends.example/";
    }

    @Override
    protected String getPath() {
        return "search/sug?";
    }

}
