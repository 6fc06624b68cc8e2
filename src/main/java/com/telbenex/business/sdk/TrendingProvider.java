package com.telbenex.business.sdk;

import java.util.List;

/**
 * A source of trending words, and the shape of a trending item: text, rank and tags.
 */
public interface TrendingProvider {
    void setEnabled(boolean enable);

    boolean isEnabled();

    void loadTrendingWordsFromNetwork(boolean fromCache,
            com.telbenex.business.sdk.search.model.TrendingSearchManager.LoadCallback callback, String type);

    public interface TrendingItem {
        public String getText();

        public int getRank();

        public List<String> getTags();
    }
}
