/*
 * A ListView that, on its next layout, brings a pending position into view about a third of the
 * way down, either by jumping or by smooth scrolling.
 */
package com.welrovan.dialer.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 自动滚动
 */
public class AutoScrollListView extends ListView {


    /**
     * -1 means nothing is pending; layoutChildren reads the value and resets it.
     */
    private int pendingPosition = -1;

    private boolean smoothScroll;

    public AutoScrollListView(Context context) {
        super(context);
    }

    public AutoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();

        if (pendingPosition == -1) {
            return;
        }

        int position = pendingPosition;
        pendingPosition = -1;

        // Adding 1 makes the first visible row count as out of view, so a target on that row is
        // still scrolled to.
        int firstPosition = getFirstVisiblePosition() + 1;
        int lastPosition = getLastVisiblePosition();

        if (position < firstPosition || position > lastPosition) {
            // 滚动到距离顶部1/3处
            int mOffsetPosition = (int) (getHeight() * 0.33F);
            if (!smoothScroll) {
                setSelectionFromTop(position, mOffsetPosition);
                super.layoutChildren();
            } else {
                // Before smooth scrolling, a far target is approached by first jumping to within
                // twice the visible span. Example: with rows 50 to 60 visible, first is 51 and
                // distance is 18; target 10 jumps to 28, then scrolls smoothly to 10.
                int distance = (lastPosition - firstPosition) * 2;
                int mTargetPosition;
                if (position < firstPosition) {
                    mTargetPosition = position + distance;
                    if (mTargetPosition >= getCount()) {
                        mTargetPosition = getCount() - 1;
                    }
                    if (mTargetPosition < firstPosition) {
                        setSelection(mTargetPosition);
                        super.layoutChildren();
                    }
                } else {
                    mTargetPosition = position - distance;
                    if (mTargetPosition < 0) {
                        mTargetPosition = 0;
                    }
                    if (mTargetPosition > lastPosition) {
                        setSelection(mTargetPosition);
                        super.layoutChildren();
                    }
                }
                smoothScrollToPositionFromTop(position, mOffsetPosition);
            }
        }
    }
}
