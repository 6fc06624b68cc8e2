/*
 * Loads trending search words through TrendingSearchManager and hands them to a DataCallback on
 * the UI thread. Both the periodic timer and refresh start the load.
 */
package com.telbenex.business.sdk.refresh.loader;

import android.content.Context;

import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.business.sdk.refresh.DataCallback;
import com.telbenex.business.sdk.refresh.PeriodicTask;
import com.telbenex.business.sdk.search.model.ImagePreloader;
import com.telbenex.business.sdk.search.model.TrendingSearchData;
import com.telbenex.business.sdk.search.model.TrendingSearchManager;

import java.util.List;

/**
 * @des 搜索热词的分页数据提供
 */
public class TrendingLoader<T> extends PeriodicTask implements TrendingSearchManager.LoadCallback {

    private DataCallback<T> callback;

    public TrendingLoader(Context context, DataCallback<T> callback) {
        // No initial delay, then a run every 20 * 60 * 1000 = 1,200,000 ms, which is 20 minutes.
        super(0, 20 * 60 * 1000);
        this.callback = callback;
    }

    @Override
    public void run() {
        // Timer runs always pass true, unlike refresh, which passes the caller's flag.
        TrendingSearchManager.getInstance().loadDefaultTrendingWords(true, this);
    }

    @Override
    public void onSuccess(final List<TrendingSearchData> localDatas,
            final List<TrendingSearchData> items,
            final boolean isDefaultCountryData,
            final boolean isEmpty,
            final long lastUpdateTime,
            final long expireTime) {

        // Only the first local entry is checked; rank 2 or 4 preloads its icons.
        if (!localDatas.isEmpty()) {
            TrendingSearchData tmp = localDatas.get(0);
            if (tmp.getRank() == 2
                    || tmp.getRank() == 4) {
                ImagePreloader.getInstance().preloadIcons(tmp);
            }
        }

        // Success is posted to the UI thread, while onError calls the callback on whatever thread
        // reports the error.
        ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // Unchecked cast: T must be TrendingSearchData, or callers hit
                    // ClassCastException when reading the items.
                    callback.onLoaded(isEmpty, (List<T>) items);
                }
            }
        });

    }

    @Override
    public void onError(int error) {
        if (callback != null) {
            callback.onError(error);
        }
    }

    @Override
    public void refresh(boolean fromNetwork) {
        TrendingSearchManager.getInstance().updateRefreshFlag(true);
        TrendingSearchManager.getInstance().loadDefaultTrendingWords(fromNetwork, this);
    }

}
