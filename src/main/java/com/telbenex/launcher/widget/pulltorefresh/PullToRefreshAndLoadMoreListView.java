/*
 * Places a ListView, inside a FrameLayout, below the header of PullToRefreshBase, and reports
 * pull-to-refresh through onRefresh. Scroll callbacks call onLoadMore once the last rows come into
 * view. The loadingMore flag then blocks further calls until onLoadMoreComplete. The load-more
 * footer is added or removed whenever canLoadMore flips, as long as a footer view has been set.
 */
package com.telbenex.launcher.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list that refreshes when pulled down and asks for more when scrolled to its end: the
 * load-more view sits under the last row while more can be loaded.
 */
public class PullToRefreshAndLoadMoreListView extends PullToRefreshBase implements AbsListView.OnScrollListener {

    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    private final FrameLayout frame;
    private final ListView listView;
    private OnLoadListener listener;
    private View loadMoreView;
    private boolean canLoadMore;
    private boolean loadingMore;

    public PullToRefreshAndLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frame = new FrameLayout(context);
        listView = new ListView(context);
        listView.setOnScrollListener(this);
        frame.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Zero height with weight 1 makes the frame fill whatever height the header leaves.
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public ListView getRefreshableView() {
        return listView;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.listener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setLoadMoreView(View view) {
        loadMoreView = view;
        // If loading more is not yet allowed, the footer is added later, when setCanLoadMore(true)
        // is called.
        if (canLoadMore) {
            listView.addFooterView(view);
        }
    }

    public void setCanLoadMore(boolean canLoadMore) {
        // Returning early when the value is unchanged keeps the same footer from being added
        // twice.
        if (this.canLoadMore == canLoadMore) {
            return;
        }
        this.canLoadMore = canLoadMore;
        if (loadMoreView != null) {
            if (canLoadMore) {
                listView.addFooterView(loadMoreView);
            } else {
                listView.removeFooterView(loadMoreView);
            }
        }
    }

    /** The asked page came (or failed); noMore stops further asks. */
    public void onLoadMoreComplete(boolean noMore) {
        loadingMore = false;
        if (noMore) {
            setCanLoadMore(false);
        }
    }

    /** Shown over the list while it has no rows. */
    public void setEmptyView(View view) {
        // A view that already has a parent is used where it is; otherwise it is laid over the list
        // inside the frame.
        if (view.getParent() == null) {
            frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        listView.setEmptyView(view);
    }

    @Override
    protected boolean isReadyForPull() {
        // An empty list is always ready. Otherwise the first row must be showing with its top no
        // higher than the list's top padding.
        return listView.getChildCount() == 0 || (listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop());
    }

    @Override
    protected void onRefreshStarted() {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
        // Requires real rows besides the footer, no refresh in progress and no load already
        // pending. For example, 20 rows plus a footer make totalCount 21, so with firstVisible 12
        // and 9 visible, 21 >= 21 triggers a load.
        if (canLoadMore && !loadingMore && !isRefreshing() && listener != null && visibleCount > 0
                && totalCount > listView.getFooterViewsCount() && firstVisible + visibleCount >= totalCount) {
            // Set before the callback, so scroll events that arrive while the page loads do not
            // ask again.
            loadingMore = true;
            listener.onLoadMore();
        }
    }
}
