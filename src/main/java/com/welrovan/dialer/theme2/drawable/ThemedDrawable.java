package com.welrovan.dialer.theme2.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A screen background (the wallpaper) drawn as if it started at the top of the screen: a view
 * that begins below the title bar is given the title bar's height as top offset, and the image is
 * moved up by it so it lines up with the screen.
 */
public class ThemedDrawable extends Drawable {
    private final Drawable drawable;
    private int topOffset;

    public ThemedDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.save();
        canvas.clipRect(bounds);
        drawable.setBounds(bounds.left, bounds.top - topOffset, bounds.right, bounds.bottom);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
