package com.telbenex.business.sdk;

import java.util.List;

/**
 * Only declares the shape of a trending item: text, rank and tags.
 */
public interface TrendingProvider {
    public interface TrendingItem {
        public String getText();

        public int getRank();

        public List<String> getTags();
    }
}
