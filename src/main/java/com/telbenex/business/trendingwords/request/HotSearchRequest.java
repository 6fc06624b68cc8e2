/*
 * Builds the hot-search request. The constructor sets version "2", populate turns a TrendingConfig
 * into query parameters through SearchParams, and createResult returns a HotSearchResult carrying
 * the same config. Callers must call populate before createResult, or the result gets a null
 * config. The preset and hot groups each send an on/off flag every time, and send their display,
 * action, count and ktype parameters only when that group is enabled.
 */
package com.telbenex.business.trendingwords.request;

import com.telbenex.business.trendingwords.config.TrendingConfig;
import com.telbenex.business.trendingwords.result.HotSearchResult;
import com.telbenex.business.trendingwords.result.SearchResult;

public class HotSearchRequest extends BaseSearchRequest {

    private TrendingConfig source;

    public HotSearchRequest() {
        setVersion("2");
    }

    @Override
    public SearchResult createResult() {
        HotSearchResult result = new HotSearchResult();
        result.setConfig(source);
        return result;
    }


    protected void setPreset(String preset) {
        addParam("preset", preset);
    }

    protected void setPresetDisplay(String display) {
        addParam("preset_display", display);
    }

    protected void setPresetAction(String action) {
        addParam("preset_action", action);
    }

    protected void setPresetCount(String count) {
        addParam("preset_count", count);
    }

    protected void setHot(String hot) {
        addParam("hot", hot);
    }

    protected void setHotDisplay(String display) {
        addParam("hot_display", display);
    }

    protected void setHotAction(String action) {
        addParam("hot_action", action);
    }

    protected void setHotCount(String count) {
        addParam("hot_count", count);
    }

    protected void setPresetKtype(String ktype) {
        addParam("preset_ktype", ktype);
    }

    protected void setHotKtype(String ktype) {
        addParam("hot_ktype", ktype);
    }

    /**
     * With preset disabled and hot enabled, the parameters are engine, preset=0 and hot=1,
     * followed by hot_display, hot_action, hot_count and hot_ktype. Display, action and ktype
     * values of zero or less are sent as empty strings.
     */
    public void populate(TrendingConfig source) {
        this.source = source;

        SearchParams params = new SearchParams(source);
        setEngine(params.getEngine());
        setPreset(params.getPresetFlag());
        if (source.isPresetEnabled()) {
            setPresetDisplay(params.getPresetDisplay());
            setPresetAction(params.getPresetAction());
            setPresetCount(params.getPresetCount());
            setPresetKtype(params.getPresetKtype());
        }
        setHot(params.getHotFlag());
        if (source.isHotEnabled()) {
            setHotDisplay(params.getHotDisplay());
            setHotAction(params.getHotAction());
            setHotCount(params.getHotCount());
            setHotKtype(params.getHotKtype());
        }
    }

    @Override
    protected String getBaseUrl() {
        return "https://s.trends.example/";
    }

    @Override
    protected String getPath() {
        return "search/hot?";
    }
}
