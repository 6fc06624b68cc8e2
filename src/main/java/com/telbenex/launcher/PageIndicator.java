package com.telbenex.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.cmcm.gl.view.GLView;

/**
 * The dots under the home-screen pages: one a page, the current one bright. While a page scrolls the bright dot
 * follows the scroll.
 */
public class PageIndicator extends GLView {
    private int pageCount = 1;
    private int focusedPage;
    private float scrollFraction = -1;
    private boolean showing;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 10 * density;
    }

    public void setPageCount(int count) {
        pageCount = Math.max(1, count);
        focusedPage = Math.min(focusedPage, pageCount - 1);
        invalidate();
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setFocusedPage(int page, boolean animate) {
        focusedPage = Math.max(0, Math.min(pageCount - 1, page));
        scrollFraction = -1;
        invalidate();
    }

    public int getFocusedPage() {
        return focusedPage;
    }

    /** The scroll of the pages, so the bright dot sits between two dots while a page moves. */
    public void setScrollPosition(int scrollX, int pageWidth, boolean animate) {
        scrollFraction = pageWidth <= 0 ? -1 : (float) scrollX / pageWidth;
        invalidate();
    }

    public void resetScrollPosition(boolean animate) {
        scrollFraction = -1;
        invalidate();
    }

    /** Shows the indicator over the pages (e.g. while the extra page scrolls in). */
    public void setIndicatorVisible(boolean visible) {
        showing = visible;
        setVisibility(VISIBLE);
        invalidate();
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = (pageCount - 1) * gap;
        float x0 = (getWidth() - total) / 2f;
        float cy = getHeight() / 2f;
        paint.setColor(0x80ffffff);
        for (int i = 0; i < pageCount; i++) {
            canvas.drawCircle(x0 + i * gap, cy, radius, paint);
        }
        float pos = scrollFraction >= 0 ? Math.min(pageCount - 1, scrollFraction) : focusedPage;
        paint.setColor(0xffffffff);
        canvas.drawCircle(x0 + pos * gap, cy, radius * 1.3f, paint);
    }
}
