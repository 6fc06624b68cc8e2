/*
 * Draws count circles side by side, centred in the bounds, and while running redraws itself every
 * STEP ms. Each redraw shifts which colour each dot takes by one place. For example, with three
 * dots and the default colours, the bright colour sits on the last dot at step 0, on the first at
 * step 1 and on the middle one at step 2.
 */
package com.telbenex.launcher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * A loading mark of a few dots in a row; the dots' colours move one step along the row every 300 ms, so the
 * bright dot walks across.
 */
public class DotsLoadingDrawable extends Drawable implements Animatable {
    private static final long STEP = 300;
    private static final float DEFAULT_RADIUS_DP = 3f;

    private final int count;
    private final float radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors;
    private boolean running;
    private long startTime;

    public DotsLoadingDrawable(Context context, int count) {
        this(context, count, DEFAULT_RADIUS_DP);
    }

    /** With the dots' radius in dp. */
    public DotsLoadingDrawable(Context context, int count, float radiusDp) {
        // At least one dot, so the arrays and the layout never work with zero.
        this.count = Math.max(1, count);
        this.radius = radiusDp * context.getResources().getDisplayMetrics().density;
        colors = new int[this.count];
        for (int i = 0; i < this.count; i++) {
            // Every dot is partly transparent white except the last, which is opaque white.
            colors[i] = i == this.count - 1 ? 0xffffffff : 0x66ffffff;
        }
    }

    /** One colour a dot, the first for the first dot at the start. */
    public void setColors(int[] colors) {
        if (colors != null && colors.length > 0) {
            // Copied, so later changes to the caller's array do not show; a null or empty array is
            // ignored and the old colours stay.
            this.colors = colors.clone();
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Steps since start; when stopped, the dots are drawn as at step 0.
        int step = running ? (int) ((SystemClock.uptimeMillis() - startTime) / STEP) : 0;
        // Centres are three radii apart, leaving one radius of space between neighbouring dots.
        float gap = radius * 3;
        float total = (count - 1) * gap;
        float x0 = b.exactCenterX() - total / 2;
        for (int i = 0; i < count; i++) {
            // Java's % can be negative, so the length is added and the remainder taken again. The
            // colour list may be shorter or longer than count; the index wraps around it.
            paint.setColor(colors[((i - step) % colors.length + colors.length) % colors.length]);
            canvas.drawCircle(x0 + i * gap, b.exactCenterY(), radius, paint);
        }
        if (running) {
            // Each running draw books the next one, so the animation continues only while draws
            // keep happening.
            scheduleSelf(new Runnable() {
                @Override
                public void run() {
                    invalidateSelf();
                }
            }, SystemClock.uptimeMillis() + STEP);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // Three radii per dot. For example, 3 dp at density 2 gives a 6 px radius, so three dots
        // are 54 px wide and 12 px tall.
        return (int) (count * radius * 3);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (radius * 2);
    }

    @Override
    public void start() {
        // A second start while already running keeps the original start time, so the step count
        // does not jump back.
        if (!running) {
            running = true;
            startTime = SystemClock.uptimeMillis();
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
