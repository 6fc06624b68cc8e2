/*
 * Extends ListView with per-edge control of overscroll and reports touch-driven overscroll amounts
 * to an NCOverScrollListener. It installs its own scroll listener at construction and forwards
 * both callbacks to the one set through setCustomOnScrollListener.
 */
package com.alterel.notificationclean.view.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that may be dragged past its top or bottom; the footer listener hears how far.
 */
public class NCOverScrollListView extends ListView {
    private boolean mEnableTop = true;
    private boolean mEnableBottom = true;
    private NCOverScrollListener mFooterListener;
    private OnScrollListener mCustomOnScrollListener;

    public NCOverScrollListView(Context context) {
        super(context);
        init();
    }

    public NCOverScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // This class does not override setOnScrollListener, so calling it replaces this forwarder
        // and the custom listener is no longer called.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mCustomOnScrollListener != null) {
                    mCustomOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mCustomOnScrollListener != null) {
                    mCustomOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    public void setEnableTop(boolean enable) {
        mEnableTop = enable;
    }

    public void setEnableBottom(boolean enable) {
        mEnableBottom = enable;
    }

    public void setFooterListener(NCOverScrollListener listener) {
        mFooterListener = listener;
    }

    public void setCustomOnScrollListener(OnScrollListener listener) {
        mCustomOnScrollListener = listener;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
            int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // The edge is judged by where the scroll would land: scrollY 0 with deltaY -15 lands at
        // -15, the top; anything not below zero counts as the bottom.
        boolean atTop = scrollY + deltaY < 0;
        if ((atTop && !mEnableTop) || (!atTop && !mEnableBottom)) {
            // A zero delta keeps super from moving past a disabled edge.
            deltaY = 0;
        } else if (mFooterListener != null && isTouchEvent) {
            // Only the magnitude is passed on, so the listener cannot tell top from bottom;
            // non-touch overscroll is not reported.
            mFooterListener.onInvalidated(Math.abs(deltaY));
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
}
