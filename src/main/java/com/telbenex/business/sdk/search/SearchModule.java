package com.telbenex.business.sdk.search;

import com.telbenex.business.sdk.search.views.SearchController;
import com.telbenex.business.sdk.search.views.TrendingSearchView;
import com.telbenex.business.sdk.ui.MainSearchView;

/**
 * Knows the search page (registered by the page while it is attached) and the search bar that
 * shows the trending words.
 */
public class SearchModule {

    private SearchController controller;
    private TrendingSearchView trendingSearchView;

    public void setController(SearchController controller) {
        this.controller = controller;
    }

    public MainSearchView getController() {
        return controller;
    }

    public MainSearchView getMainView() {
        return controller;
    }

    public void setTrendingSearchView(TrendingSearchView view) {
        trendingSearchView = view;
    }

    public TrendingSearchView getTrendingSearchView() {
        return trendingSearchView;
    }

    public boolean isSearchShowing() {
        return controller != null && controller.isSearchShowing();
    }

    /**
     * Hot words rotate in the bar only while the search page is closed.
     */
    public boolean canShowHotKey() {
        return !isSearchShowing();
    }

    public void destroy() {
        controller = null;
        trendingSearchView = null;
    }
}
