/*
 * Holds the latest list from a loader and serves it to the UI in rotating pages. onLoaded replaces
 * the list and fires event 1 with the source type.
 */
package com.telbenex.business.sdk.refresh;

import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.business.sdk.utils.EventDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * @des 分页数据集合，供刷新控制器使用。
 */
/* package */class PagedDataSource<T> implements ItemSource<T>, DataCallback<T> {

    private List<T> items;

    private int sourceType;
    private int offset = 0;
    private int pageSize = 1;

    public PagedDataSource(int sourceType) {
        this.sourceType = sourceType;
    }

    /* at UI thread */
    @Override
    public int getSize() {
        ThreadManager.currentlyOn(ThreadManager.THREAD_UI);
        if (items == null || items.isEmpty()) {
            return 0;
        }
        return items.size();
    }

    /* at UI thread */
    @Override
    public List<T> getPage(int pageNo) {
        ThreadManager.currentlyOn(ThreadManager.THREAD_UI);
        if (items == null || items.isEmpty()) {
            return null;
        }

        // pageNo is used as the page length. A value above the item count, or below 0, falls back
        // to 1.
        if (pageNo > items.size() || pageNo < 0) {
            pageSize = 1;
        } else {
            pageSize = pageNo;
        }
        // Example with 5 items and pageNo 2: the first two calls return items 0-1, then 2-3. On
        // the third call, to is 6, past the end, so offset resets and items 0-1 come back again;
        // item 4 is skipped.
        int to = offset + pageSize;
        if (items.size() <= to - 1) {
            offset = 0;
            to = offset + pageSize;
        }
        // subList is a view of the stored list, not a copy.
        List<T> page = items.subList(offset, to);
        offset = to;
        return page;
    }

    @Override
    public void onLoaded(boolean isEmpty, List<T> items) {
        ThreadManager.currentlyOn(ThreadManager.THREAD_UI);

        // Null or empty results are ignored: the old items stay and no event fires.
        if (items == null || items.isEmpty()) {
            return;
        }

        this.items = new ArrayList<T>(items);

        EventDispatcher.getInstance().dispatchEvent(1, Integer.valueOf(sourceType), null);
    }

    @Override
    public void onError(int retCode) {
    }

}
