package com.telbenex.business.trendingwords.result;

import com.telbenex.business.trendingwords.config.TrendingConfig;

/**
 * The result of a hot-word request, with the config it was asked with.
 */
public class HotSearchResult extends SearchResult {

    private TrendingConfig config;

    public void setConfig(TrendingConfig config) {
        this.config = config;
    }

    public TrendingConfig getConfig() {
        return config;
    }
}
