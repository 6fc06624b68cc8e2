/*
 * Draws a bar along the bottom edge under the tab child at the pager's position. The bar slides
 * toward the next tab as scrolling goes on. Each onPageScrolled call stores the position and
 * fraction and invalidates, so onDraw recomputes the bar's edges from the children's current
 * bounds.
 */
package com.welrovan.dialer.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import com.welrovan.dialer.R;

/**
 * The row of tab titles, with a bar under the selected tab that follows the pager's scroll.
 */
public class ViewPagerTabStrip extends LinearLayout {
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private int position;
    private float positionOffset;

    public ViewPagerTabStrip(Context context) {
        super(context);
        // LinearLayout skips onDraw by default, and without this the bar would never be drawn.
        setWillNotDraw(false);
        // Converts 2dp to pixels; for example, density 3 gives a 6 px bar.
        indicatorHeight = (int) (getResources().getDisplayMetrics().density * 2);
        indicatorPaint.setColor(getResources().getColor(R.color.dialer_tab_indicator_color));
    }

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A position past the children, such as before the tabs are added, draws nothing.
        if (getChildCount() <= position) {
            return;
        }
        View tab = getChildAt(position);
        int left = tab.getLeft();
        int right = tab.getRight();
        // The last tab has no next one, so there the bar stays under it.
        if (positionOffset > 0f && position < getChildCount() - 1) {
            View next = getChildAt(position + 1);
            // Linear blend of both edges: with offset 0.25, this left 0 and next left 200, the
            // left edge is 50.
            left = (int) (positionOffset * next.getLeft() + (1f - positionOffset) * left);
            right = (int) (positionOffset * next.getRight() + (1f - positionOffset) * right);
        }
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
