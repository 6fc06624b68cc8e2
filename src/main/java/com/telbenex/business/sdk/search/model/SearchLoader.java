/*
 * Loads suggestions for a query and hands the caller's token back together with the results.
 */
package com.telbenex.business.sdk.search.model;

import java.util.List;

public interface SearchLoader {

    boolean load(String query, SearchLoadCallback callback, Object token);

    interface SearchLoadCallback {
        void onLoaded(boolean success, List<SearchSuggestion> list, Object token);
    }

}
