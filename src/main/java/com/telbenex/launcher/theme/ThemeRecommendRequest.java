/*
 * Builds a theme recommendation query on BaseSearchRequest, using version "1" and removing the
 * inherited "aid" parameter. addRecommendParams adds fixed pos, detail and count values plus the
 * caller's category id, theme id and paging offset. getParser returns null, so no
 * SearchResultParser is supplied here.
 */
package com.telbenex.launcher.theme;

import com.telbenex.business.trendingwords.request.BaseSearchRequest;
import com.telbenex.business.trendingwords.parser.SearchResultParser;

public class ThemeRecommendRequest extends BaseSearchRequest {
    public ThemeRecommendRequest() {
        setVersion("1");
        params.remove("aid");
    }

    protected void addRecommendParams(String cId, String tId, String offset) {
        addParam("pos", "108");
        addParam("detail", "1");
        addParam("count", "21");
        addParam("wp_cid", cId);
        addParam("wp_id", tId);
        addParam("offset", offset);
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
        return "Album/getThemeListForRecomm?";
    }

}
