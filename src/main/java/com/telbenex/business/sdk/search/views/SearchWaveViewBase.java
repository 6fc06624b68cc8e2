package com.telbenex.business.sdk.search.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that waves around the search icon while results load. Subclasses move radius and
 * alpha; the ring is drawn only while isActive().
 */
public abstract class SearchWaveViewBase extends View {

    protected boolean initialized;
    protected int radius;
    protected int maxRadius;
    protected int minRadius;
    protected int radiusRange;
    protected int startOffset;
    protected int waveOffset;
    protected float lastScale = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SearchWaveViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
    }

    protected abstract boolean isActive();

    /**
     * Sizes the ring from the view: it shrinks from half the shorter side to a third of it.
     */
    protected void init() {
        float density = getResources().getDisplayMetrics().density;
        int size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            size = (int) (48 * density);
        }
        maxRadius = size / 2;
        minRadius = size / 3;
        radiusRange = Math.max(1, maxRadius - minRadius);
        startOffset = 0;
        paint.setStrokeWidth(Math.max(1f, 2 * density));
        initialized = true;
    }

    protected void setWaveAlpha(int alpha) {
        paint.setAlpha(Math.max(0, Math.min(255, alpha)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isActive() || !initialized) {
            return;
        }
        canvas.drawCircle(getWidth() / 2f + waveOffset, getHeight() / 2f, radius, paint);
    }
}
