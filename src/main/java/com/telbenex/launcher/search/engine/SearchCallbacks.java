package com.telbenex.launcher.search.engine;

import com.telbenex.business.sdk.search.model.SearchItemInfo;

import java.util.List;

/**
 * Callbacks of the launcher's local search.
 */
public interface SearchCallbacks {

    interface SearchCallback {
        /**
         * result holds the matching launcher items (ItemInfo); isLocalDataReady is false while the
         * launcher's items are not loaded yet.
         */
        void onSearchResult(SearchItemInfo info, boolean isLocalDataReady, List result);
    }
}
