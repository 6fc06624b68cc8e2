/*
 * Supplies suggestions in batches through a callback that reports success, the list, and its start
 * and count, and notifies registered listeners when its data changes.
 */
package com.telbenex.business.sdk.search.model;

import java.util.List;

public interface SearchProvider {

    interface SearchProviderCallback {
        void onFetched(boolean success, List<SearchSuggestion> list, int start, int count);
    }

    boolean fetch(int count, SearchProviderCallback callback, Object token);

    interface SearchProviderListener {
        void onChanged();
    }

    void registerListener(SearchProviderListener listener);

    void unregisterListener(SearchProviderListener listener);

}
