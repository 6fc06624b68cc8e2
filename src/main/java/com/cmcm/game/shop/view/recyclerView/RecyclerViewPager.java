/*
 * Turns a RecyclerView into a pager that settles on one item at a time. Every route to a new page
 * ends in scrollToPosition or smoothScrollToPosition, which record currentPosition and notify
 * listeners. fling turns a fling's speed into a page step, and the idle state after a drag snaps
 * to the page nearestPage picks. Each computed target passes through clamp so it stays within the
 * adapter.
 */
package com.cmcm.game.shop.view.recyclerView;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.cmcm.game.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal RecyclerView that pages: after a scroll or fling it settles on one item and tells
 * its listeners when the current page changed. A drag past triggerOffset of the page width moves
 * to the next page; flingFactor scales how far a fling carries.
 */
public class RecyclerViewPager extends RecyclerView {

    public interface OnPageChangedListener {
        void onPageChanged(int oldPosition, int newPosition);
    }

    /**
     * Listeners run in the order they were added; a listener added twice is called twice.
     */
    private final List<OnPageChangedListener> listeners = new ArrayList<>();
    private float triggerOffset = 0.25f;
    private float flingFactor = 0.15f;
    private int currentPosition;
    /**
     * -1 means no drag is waiting to settle; only its sign is read here.
     */
    private int dragStartPosition = -1;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The one-argument constructor passes null attrs, so the field defaults above carry
        // through; recycle returns the TypedArray to the system.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RecyclerViewPager);
        triggerOffset = a.getFloat(R.styleable.RecyclerViewPager_rvp_triggerOffset, triggerOffset);
        flingFactor = a.getFloat(R.styleable.RecyclerViewPager_rvp_flingFactor, flingFactor);
        a.recycle();
    }

    public void setTriggerOffset(float triggerOffset) {
        this.triggerOffset = triggerOffset;
    }

    public void setFlingFactor(float flingFactor) {
        this.flingFactor = flingFactor;
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        listeners.add(listener);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        // currentPosition changes as soon as the scroll is requested, not when it ends.
        setCurrent(position);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        super.smoothScrollToPosition(position);
        setCurrent(position);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        int width = Math.max(1, getWidth());
        // The cast truncates toward zero. With flingFactor 0.15 and width 1080, velocityX 3000
        // gives 450 / 1080 = 0.41, so 0 pages, and 10000 gives 1.39, so 1 page. Width is at least
        // 1, so an unmeasured view does not divide by zero.
        int pages = (int) (velocityX * flingFactor / width);
        // A fling too slow to reach a whole page still moves one page in its direction.
        if (pages == 0 && velocityX != 0) {
            pages = velocityX > 0 ? 1 : -1;
        }
        smoothScrollToPosition(clamp(currentPosition + pages));
        // Returning true without calling super keeps RecyclerView's own fling from running.
        return true;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_DRAGGING) {
            dragStartPosition = currentPosition;
        } else if (state == SCROLL_STATE_IDLE && dragStartPosition >= 0) {
            // Cleared before the smooth scroll, whose own idle state would otherwise trigger
            // another settle.
            dragStartPosition = -1;
            smoothScrollToPosition(clamp(nearestPage()));
        }
    }

    /** The first visible page, or the next one once more than triggerOffset of it has scrolled out. */
    private int nearestPage() {
        // Without a LinearLayoutManager or any child, the current page stands.
        if (!(getLayoutManager() instanceof LinearLayoutManager) || getChildCount() == 0) {
            return currentPosition;
        }
        View child = getChildAt(0);
        int position = getChildAdapterPosition(child);
        int width = Math.max(1, child.getWidth());
        // This is the fraction of the first visible child still shown past the left padding. With
        // triggerOffset 0.25, width 1000 and right edge 700 give 0.7, which is below 0.75, so the
        // next page wins; a right edge of 800 gives 0.8 and keeps position.
        float shown = (child.getRight() - getPaddingLeft()) / (float) width;
        return shown < 1 - triggerOffset ? position + 1 : position;
    }

    private int clamp(int position) {
        int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
        // With no adapter or an empty one, count is 0, min gives -1 and max lifts it to 0. With 5
        // items, 7 becomes 4.
        return Math.max(0, Math.min(position, count - 1));
    }

    private void setCurrent(int position) {
        // Listeners fire only on a real change, with the old and new positions.
        if (position != currentPosition) {
            int old = currentPosition;
            currentPosition = position;
            for (OnPageChangedListener listener : listeners) {
                listener.onPageChanged(old, position);
            }
        }
    }
}
