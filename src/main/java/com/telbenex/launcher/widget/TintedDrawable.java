/*
 * Wraps another drawable and sets a PorterDuff colour filter on it, built from colors[i] and
 * modes[i]. Index 0 is used normally and index 1 while pressed. Bounds, size, drawing and alpha
 * are all passed straight to the wrapped drawable.
 */
package com.telbenex.launcher.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

/**
 * A drawable shown in one colour: the first colour and mode normally, the second while pressed.
 */
public class TintedDrawable extends Drawable {
    private final Drawable drawable;
    /**
     * Must hold at least one entry, and modes must match it index by index; only a second entry
     * enables the pressed look.
     */
    private final int[] colors;
    private final PorterDuff.Mode[] modes;
    /**
     * Starts at -1 so the constructor's applyTint(0) always differs from it and sets the first
     * filter.
     */
    private int tint = -1;

    public TintedDrawable(Drawable drawable, int[] colors, PorterDuff.Mode[] modes) {
        this.drawable = drawable;
        this.colors = colors;
        this.modes = modes;
        applyTint(0);
    }

    private void applyTint(int index) {
        // Skips building a new filter and redrawing when the index has not changed.
        if (index != tint) {
            tint = index;
            drawable.setColorFilter(new PorterDuffColorFilter(colors[index], modes[index]));
            invalidateSelf();
        }
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean pressed = false;
        for (int s : state) {
            pressed |= s == android.R.attr.state_pressed;
        }
        int before = tint;
        applyTint(pressed && colors.length > 1 ? 1 : 0);
        // True only when the index changed, which tells the framework this drawable must be
        // redrawn.
        return before != tint;
    }

    @Override
    protected void onBoundsChange(android.graphics.Rect bounds) {
        drawable.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // A filter set here replaces the tint on the wrapped drawable until a state change moves
        // the tint to a different index.
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
