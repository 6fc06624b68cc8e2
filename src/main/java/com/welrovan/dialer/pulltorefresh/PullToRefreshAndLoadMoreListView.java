/*
 * Detects pulls from its own touch events. A press that starts with the list at its top and ends
 * more than 64dp lower calls setRefreshing. setRefreshing calls onRefresh once, until
 * onRefreshComplete clears the flag. As its own scroll listener, the list calls onLoadMore when
 * the last item is visible, if more may be loaded and no load or refresh is running. The caller
 * ends that state with setLoadingMore(false). The footer must be set before setAdapter for it to
 * be added.
 */
package com.welrovan.dialer.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list that refreshes when pulled down at its top and asks for more when scrolled to its end,
 * where it shows a footer ("load more").
 */
public class PullToRefreshAndLoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    private PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.PULL_FROM_START;
    private OnLoadListener listener;
    private View loadMoreView;
    private boolean canLoadMore;
    private boolean loadingMore;
    private boolean refreshing;
    private float downY = -1;
    private final int pullThreshold;

    public PullToRefreshAndLoadMoreListView(Context context) {
        this(context, null);
    }

    public PullToRefreshAndLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A later setOnScrollListener call would replace this one and stop load-more.
        setOnScrollListener(this);
        // 64dp in pixels; for example, density 2 gives a 128 px pull.
        pullThreshold = (int) (getResources().getDisplayMetrics().density * 64);
    }

    public void setMode(PullToRefreshBase.Mode mode) {
        this.mode = mode;
    }

    /**
     * The list has no resizing header; kept for callers that switch it off.
     */
    public void setHeaderResizeEnabled(boolean enabled) {
    }

    public void setLoadMoreView(View view) {
        loadMoreView = view;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The count check adds the footer only once, even across several setAdapter calls, and
        // false keeps it from being selectable.
        if (loadMoreView != null && getFooterViewsCount() == 0) {
            addFooterView(loadMoreView, null, false);
        }
        super.setAdapter(adapter);
    }

    /**
     * Starts a refresh as if the user had pulled.
     */
    public void setRefreshing() {
        // The flag stops a second pull from calling onRefresh before onRefreshComplete.
        if (!refreshing && listener != null) {
            refreshing = true;
            listener.onRefresh();
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mode != PullToRefreshBase.Mode.DISABLED) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // -1 marks a press that did not start at the top, so its release cannot
                    // refresh.
                    downY = isAtTop() ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_UP:
                    // With a 128 px threshold, a press at y 100 released at 300 moves 200 and
                    // refreshes.
                    if (downY >= 0 && ev.getY() - downY > pullThreshold) {
                        setRefreshing();
                    }
                    downY = -1;
                    break;
                default:
                    break;
            }
        }
        // The list still scrolls normally; pull detection only watches the touch events.
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        // An empty list counts as at the top, as does one whose first child is not scrolled above
        // the edge.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The count includes the footer, so a list holding only the footer (count 1) never asks
        // for more.
        if (canLoadMore && !loadingMore && !refreshing && listener != null && totalItemCount > 1
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Set before the call, so onScroll calls during or after it do not ask again until
            // setLoadingMore(false).
            loadingMore = true;
            listener.onLoadMore();
        }
    }
}
