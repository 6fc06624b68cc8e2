/*
 * Paints a flat-colored rounded rectangle with a darker lip along its bottom edge. The constructor
 * derives the lip color from the fill and builds both paints once. draw then lays the full-bounds
 * darker shape first and the fill shape on top, shortened by the corner radius, so a strip of the
 * lip shows below it.
 */
package com.telbenex.launcher.theme;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RoundedColorDrawable extends Drawable {

    private RectF frontRect;
    private RectF backRect;
    private Paint colorPaint;
    private Paint shadowPaint;
    private float cornerRadius = 0;
    private int color;
    private int shadowColor;

    public RoundedColorDrawable(int color) {
        this.color = color;
        // The lip color keeps the fill's alpha and scales each color channel by 0.9.
        shadowColor = darkenColor(color, 0.9f);

        colorPaint = new Paint();
        colorPaint.setColor(this.color);

        shadowPaint = new Paint();
        shadowPaint.setColor(shadowColor);

        frontRect = new RectF();
        backRect = new RectF();
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();

        // darker full-size rect underneath, shows as a strip at the bottom
        backRect.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
        canvas.drawRoundRect(backRect, cornerRadius, cornerRadius, shadowPaint);

        // Raising only the bottom edge by cornerRadius is what exposes the lip. With the default
        // radius of 0 the fill covers the back shape fully and no strip shows.
        frontRect.set(bounds.left, bounds.top, bounds.right, bounds.bottom - cornerRadius);
        canvas.drawRoundRect(frontRect, cornerRadius, cornerRadius, colorPaint);
    }

    /**
     * Scales red, green and blue by f and truncates, keeping alpha. For example, red 200 with f
     * 0.9 gives 180.
     */
    public static int darkenColor(int rgb, float f) {
        int a = Color.alpha(rgb);
        int r = Color.red(rgb);
        int g = Color.green(rgb);
        int b = Color.blue(rgb);

        return Color.argb(a, Math.max((int)(r * f), 0), Math.max((int)(g * f), 0),
                Math.max((int)(b * f), 0));
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
