package com.telbenex.launcher.live_wallpaper.effect;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Pans an enlarged image across the screen as progress goes from 0 to 1. The variant picks the
 * direction: 0 left to right, 1 right to left, 2 top to bottom, 3 bottom to top, 4 to 7 the
 * diagonals (top-left to bottom-right, back, top-right to bottom-left, back).
 */
public class TranslateEffectDrawable extends AnimatedBitmapDrawable {
    private static final float OVERSCALE = 1.2f;
    private static final int[][] DIRECTIONS = {
            {-1, 0, 1, 0}, {1, 0, -1, 0}, {0, -1, 0, 1}, {0, 1, 0, -1},
            {-1, -1, 1, 1}, {1, 1, -1, -1}, {1, -1, -1, 1}, {-1, 1, 1, -1}
    };
    private float scale = OVERSCALE;

    public TranslateEffectDrawable(Resources resources, Bitmap bitmap, int type) {
        super(resources, bitmap, type);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        float xScale = bounds.width() / (float) getIntrinsicWidth();
        float yScale = bounds.height() / (float) getIntrinsicHeight();
        // Covers the bounds, then enlarges so there is room to pan.
        scale = Math.max(xScale, yScale) * OVERSCALE;
    }

    @Override
    public void draw(Canvas canvas) {
        int width = getBounds().width();
        int height = getBounds().height();
        int[] d = DIRECTIONS[Math.abs(type) % DIRECTIONS.length];
        // Half of the extra width and height is the room on each side.
        float roomX = width * (scale - 1) / 2f;
        float roomY = height * (scale - 1) / 2f;
        float fromX = d[0] * roomX;
        float fromY = d[1] * roomY;
        float toX = d[2] * roomX;
        float toY = d[3] * roomY;

        int save = canvas.save();
        canvas.clipRect(getBounds());
        matrix.setScale(scale, scale);
        matrix.postTranslate(-width * (scale - 1) / 2f + fromX + (toX - fromX) * progress,
                -height * (scale - 1) / 2f + fromY + (toY - fromY) * progress);
        canvas.concat(matrix);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
