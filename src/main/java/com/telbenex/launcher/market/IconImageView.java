/*
 * Draws an app icon with rounded corners. Every draw renders the parent's output into an offscreen
 * bitmap, erases the four corner slivers outside quarter arcs with a DST_OUT paint, and copies the
 * bitmap onto the real canvas. Erasing on the offscreen bitmap keeps the cut to this view's own
 * pixels.
 */
package com.telbenex.launcher.market;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.cmcm.launcher.utils.DisplayUtils;
import com.telbenex.business.sdk.imageload.AppIconImageView;
import com.telbenex.launcher.LauncherApplication;

public class IconImageView extends AppIconImageView {

    // radius of the rounded corner shape
    private int cornerHeight = DisplayUtils.toPixelsInt(LauncherApplication.getInstance().getApplicationContext(), 3.0F);
    /**
     * Both radii come from the same toPixelsInt(..., 3.0F) call, read through the application
     * context when the view is constructed, so each corner arc is a quarter circle.
     */
    private int cornerWidth = DisplayUtils.toPixelsInt(LauncherApplication.getInstance().getApplicationContext(), 3.0F);

    // paint that cuts the corners out of the drawn icon
    private Paint cornerPaint;
    private Paint clearPaint;

    public IconImageView(Context context) {
        super(context);
        initPaints();
    }

    public IconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public IconImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        // DST_OUT keeps the destination only where the drawn shape is transparent, so the white
        // colour does not matter; only the path's alpha decides which pixels are removed, and
        // anti-aliasing softens the arc edge.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        clearPaint = new Paint();
        // A null xfermode means plain source-over, so the finished bitmap is composited normally.
        clearPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        // Allocated at the view's current size on every draw; Bitmap.createBitmap rejects a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        super.draw(c);
        drawTopLeftCorner(c);
        drawTopRightCorner(c);
        drawBottomLeftCorner(c);
        drawBottomRightCorner(c);
        canvas.drawBitmap(bitmap, 0, 0, clearPaint);
        bitmap.recycle();
    }

    private void drawTopLeftCorner(Canvas canvas) {
        Path topLeftPath = new Path();
        topLeftPath.moveTo(0, cornerHeight);
        topLeftPath.lineTo(0, 0);
        topLeftPath.lineTo(cornerWidth, 0);
        // With radii of 3 px the arc box is (0,0,6,6) and the arc runs from (3,0) back to (0,3),
        // so the path encloses only the sliver between the corner point and the curve.
        RectF rectf = new RectF(0, 0, cornerWidth * 2, cornerHeight * 2);
        topLeftPath.arcTo(rectf, -90, -90);
        topLeftPath.close();
        canvas.drawPath(topLeftPath, cornerPaint);
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        // draw bottom left corner
        Path bottomLeftPath = new Path();
        bottomLeftPath.moveTo(0, this.getHeight() - cornerHeight);
        bottomLeftPath.lineTo(0, this.getHeight());
        bottomLeftPath.lineTo(cornerWidth, this.getHeight());
        RectF rectfBL = new RectF(0,
                this.getHeight() - cornerHeight * 2,
                0 + cornerWidth * 2,
                this.getHeight());
        // Starts at 90 degrees, the bottom point (cornerWidth, height) where the preceding lineTo
        // ended, and sweeps to the left point (0, height - cornerHeight).
        bottomLeftPath.arcTo(rectfBL, 90, 90);
        bottomLeftPath.close();
        canvas.drawPath(bottomLeftPath, cornerPaint);
    }

    private void drawBottomRightCorner(Canvas canvas) {
        // draw bottom right corner
        Path bottomRightPath = new Path();
        bottomRightPath.moveTo(this.getWidth() - cornerWidth, this.getHeight());
        bottomRightPath.lineTo(this.getWidth(), this.getHeight());
        bottomRightPath.lineTo(this.getWidth(), this.getHeight() - cornerHeight);
        RectF rectfBR = new RectF(this.getWidth() - cornerWidth * 2,
                this.getHeight() - cornerHeight * 2,
                this.getWidth(),
                this.getHeight());
        // Start angle 0 is the right-hand point (width, height - cornerHeight), matching the last
        // lineTo; the sweep ends at the bottom point where the path began.
        bottomRightPath.arcTo(rectfBR, 0, 90);
        bottomRightPath.close();
        canvas.drawPath(bottomRightPath, cornerPaint);
    }

    private void drawTopRightCorner(Canvas canvas) {
        // draw top right corner
        Path topRightPath = new Path();
        topRightPath.moveTo(this.getWidth(), cornerHeight);
        topRightPath.lineTo(this.getWidth(), 0);
        topRightPath.lineTo(this.getWidth() - cornerWidth, 0);
        RectF rectfTR = new RectF(this.getWidth() - cornerWidth * 2,
                0,
                this.getWidth(),
                0 + cornerHeight * 2);

        topRightPath.arcTo(rectfTR, -90, 90);
        topRightPath.close();
        canvas.drawPath(topRightPath, cornerPaint);
    }
}
