/*
 * Builds a theme keyword search on BaseSearchRequest with version "1". addSearchParams adds fixed
 * pos, detail, count and themev values plus the keyword and paging offset. getParser returns null,
 * so no SearchResultParser is supplied.
 */
package com.telbenex.launcher.theme;

import com.telbenex.business.trendingwords.request.BaseSearchRequest;
import com.telbenex.business.trendingwords.parser.SearchResultParser;

public class ThemeSearchRequest extends BaseSearchRequest {

    public ThemeSearchRequest() {
        setVersion("1");
    }

    protected void addSearchParams(String keyword, String offset) {
        addParam("pos", "118");
        addParam("detail", "1");
        addParam("count", "21");
        addParam("k", keyword);
        addParam("offset", offset);
        addParam("themev", "5.0");
    }

    @Override
    public SearchResultParser getParser() {
        return null;
    }

    @Override
    protected String getBaseUrl() {
        return "http://api.example/";
    }

    @Override
    protected String getPath() {
        return "ThemeApi/search?";
    }
}
