/*
 * Runs a local item search through SearchManager and returns the hits as ItemSuggestion objects.
 * load starts the search and returns at once. When results are reported, the elapsed time is
 * recorded under the local app stat type, and the wrapped list goes to the callback on the UI
 * thread.
 */
package com.telbenex.launcher.search.model;

import com.cmcm.launcher.utils.ThreadUtils;
import com.telbenex.business.sdk.search.model.SearchItemInfo;
import com.telbenex.business.sdk.search.model.SearchLoader;
import com.telbenex.business.sdk.search.model.SearchLoader.SearchLoadCallback;
import com.telbenex.business.sdk.search.model.SearchStats;
import com.telbenex.business.sdk.search.model.SearchSuggestion;
import com.telbenex.launcher.ItemInfo;
import com.telbenex.launcher.search.adapter.ItemSuggestion;
import com.telbenex.launcher.search.engine.SearchCallbacks.SearchCallback;
import com.telbenex.launcher.search.engine.SearchManager;

import java.util.ArrayList;
import java.util.List;

public class SearchItemModel implements SearchLoader {
    @Override
    public boolean load(final String query, final SearchLoadCallback callback,
            final Object extra) {
        // Without a callback there is nowhere to deliver, so no search starts and false is
        // returned.
        if (callback == null) {
            return false;
        }

        // Timing starts here, so the reported cost covers the search and any wait to reach the UI
        // thread.
        final long startTime = System.currentTimeMillis();

        SearchItemInfo info = SearchItemInfo.create(query, 65536, 2);
        SearchManager.getInstance().search(info, new SearchCallback() {

            @Override
            public void onSearchResult(SearchItemInfo searchSourceInfo, boolean isLocalDataReady,
                    final List result) {
                Runnable callbackRunnable = new Runnable() {
                    public void run() {
                        final long costTime = System.currentTimeMillis() - startTime;
                        SearchStats.reportCost(SearchStats.TYPE_LOCAL_APP, costTime);

                        List<SearchSuggestion> suggestions = new ArrayList<SearchSuggestion>();
                        // Every result element must be an ItemInfo, because each one is cast
                        // before wrapping.
                        for (Object object : result) {
                            suggestions.add(new ItemSuggestion((ItemInfo) object));
                        }
                        callback.onLoaded(true, suggestions, extra);
                    }
                };
                // Runs inline when results already arrive on the UI thread; otherwise it is posted
                // there.
                if (ThreadUtils.isUiThread()) {
                    callbackRunnable.run();
                } else {
                    ThreadUtils.runOnUiThread(callbackRunnable);
                }
            }

        });

        // true means the search was started, not that any results exist.
        return true;
    }
}
