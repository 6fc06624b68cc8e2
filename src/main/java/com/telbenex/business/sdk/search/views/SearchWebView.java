/*
 * Contract for a web view that exposes its progress bar and loads a search URL along with its
 * source.
 */
package com.telbenex.business.sdk.search.views;

import com.telbenex.business.sdk.search.webview.bean.SearchProgressBar;

public interface SearchWebView {
    SearchProgressBar getProgressBar();

    void loadSearchPage(String url, SearchController.SearchSource searchSource);
}
