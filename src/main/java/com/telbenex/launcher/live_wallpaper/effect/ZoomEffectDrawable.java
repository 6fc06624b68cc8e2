/*
 * Animates a bitmap by zooming it about the center of its bounds. onBoundsChange works out the
 * smallest scale that fills the bounds and a second scale 0.3 larger. draw then moves between the
 * two using the inherited progress, zooming out for type 8 and in for type 9, and clips to the
 * bounds so the enlarged image never spills outside them.
 */
package com.telbenex.launcher.live_wallpaper.effect;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class ZoomEffectDrawable extends AnimatedBitmapDrawable {
    private float fitScale = 1, zoomedScale = 1.2f, scale = 1f, alternateScale = 1.2f, zoomRange = 0.3f;

    private float translateX;
    private float translateY;

    public ZoomEffectDrawable(Resources resources, Bitmap bitmap, int type) {
        super(resources, bitmap, type);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        int width = bounds.width();
        int height = bounds.height();

        float xScale = width / (float) getIntrinsicWidth();
        float yScale = height / (float) getIntrinsicHeight();

        // The larger of the two ratios makes the bitmap cover the bounds on both axes: a 1000 by
        // 1000 bitmap in 1080 by 1920 bounds gives ratios of 1.08 and 1.92, so fitScale is 1.92
        // and zoomedScale is 2.22.
        float scaleValue = Math.max(xScale, yScale);

        fitScale = scaleValue;
        zoomedScale = fitScale + zoomRange;

        switch (type) {
            // zoom
            case 8:
                scale = zoomedScale;
                alternateScale = fitScale;
                break;
            case 9:
                scale = fitScale;
                alternateScale = zoomedScale;
                break;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        int width = getBounds().width();
        int height = getBounds().height();

        int save = canvas.save();
        canvas.clipRect(getBounds());

        switch (type) {
            // zoom
            case 8:
                // Type 8 shrinks from zoomedScale to fitScale as progress goes from 0 to 1, and
                // type 9 grows the other way; any other type keeps the last scale set.
                scale = zoomedScale - zoomRange * progress;
                break;
            case 9:
                scale = fitScale + zoomRange * progress;
                break;
        }

        matrix.setScale(scale, scale);
        // Shifts the scaled image so the bounds' center stays put: with a width of 1080 and a
        // scale of 1.5 the shift is -270, and x = 540 maps to 540 * 1.5 - 270 = 540.
        translateX = -width * ((scale - 1) / 2f);
        translateY = -height * ((scale - 1) / 2f);

        matrix.postTranslate(translateX, translateY);
        canvas.concat(matrix);

        super.draw(canvas);
        // Restoring undoes both the clip and the matrix, so later drawing on the same canvas is
        // unaffected.
        canvas.restoreToCount(save);
    }
}
