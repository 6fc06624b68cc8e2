/*
 * Draws one bitmap scaled to the view's width and moves it vertically by a scroll progress value,
 * giving a parallax effect inside a scrolling parent. setScrollOffset turns the parent's top
 * position into a progress value between one third and two thirds, and onDraw maps that progress
 * to an offset clamped so the image covers the view. Before the first setScrollOffset call the
 * progress is 0, so the top of the image is shown.
 */
package com.telbenex.launcher.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WallpaperCategoryImageView extends View {
    private Paint paint;
    private Matrix matrix;
    private Bitmap bitmap;
    private int scrollRange;
    private float scrollProgress;

    public WallpaperCategoryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        drawImage(canvas);
    }

    private void drawImage(Canvas canvas) {
        boolean bitmapReady = (bitmap != null) ? true : false;
        int currentWidth = getWidth();
        if (bitmapReady == true) {
            matrix.reset();

            // Scale makes the image exactly as wide as the view; for example, a view 540 pixels
            // wide and a bitmap 1080 pixels wide give a scale of 0.5.
            float scale = currentWidth * 1.0f / (float)bitmap.getWidth();
            matrix.postScale(scale, scale);

            // ensure the view is full of image.
            float leftMinOffset = getHeight() - scale * bitmap.getHeight();
            float verticalOffset = scrollProgress * leftMinOffset;
            if (verticalOffset > 0) {
                verticalOffset = 0;
            }
            if (verticalOffset < leftMinOffset) {
                verticalOffset = leftMinOffset;
            }

            matrix.postTranslate(0, verticalOffset);
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    /**
     * Set bitmap to be shown on this view.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * Updates the scroll progress from the parent's position and redraws.
     *
     * @param offset The total vertical scrolling offset.
     */
    public void setScrollOffset(int offset) {
        scrollRange = offset;
        // Needs a View parent, and should be called after layout, since it reads getHeight and the
        // parent's top.
        View outParentView = (View) getParent();
        int top = outParentView.getTop();
        int height = getHeight();
        int realHeight = scrollRange + height;
        float offsetFromBottom = height + top;
        // Example with height 300 and offset 600: a top of −300 gives 0/900, so progress is 1/3. A
        // top of 600 gives 900/900, so progress is 2/3.
        scrollProgress = offsetFromBottom * 1.0f / realHeight * (1.0f / 3.0f) + 1.0f / 3.0f;
        invalidate();
    }
}
