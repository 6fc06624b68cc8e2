/*
 * Draws a pill-shaped track with a round thumb whose position is interpolated by coef, plus a
 * growing, fading halo while animating. Callers drive it: startAnimation switches the state on,
 * repeated setCoef calls move the thumb and schedule a frame, setHolding suppresses the halo, and
 * stopAnimation restores the grey colors and redraws. Sizes are in dp, scaled by the display
 * density.
 */
package com.welrovan.dialer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class ToggleView extends View{
    private float density;
    private Paint thumbPaint = new Paint();
    private Paint trackPaint;
    private Paint haloPaint;
    /**
     * 0 puts the thumb on the left end and 1 on the right end; values are not clamped.
     */
    private float coef;
    private boolean animating;
    private boolean holding;
    private int activeColor;

    public ToggleView(Context context) {
        this(context, null);
    }

    public ToggleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(0xffB0B0B0);
        thumbPaint.setShadowLayer(5.0f, 3.0f, 3.0f, 0x80000000);
        // Shadow layers on shapes need software rendering on older Android versions with hardware
        // acceleration, hence the software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, thumbPaint);

        trackPaint = new Paint();
        trackPaint.setColor(0xff868686);

        haloPaint = new Paint();
        haloPaint.setColor(0x7787D065);

        // The halo takes its RGB from this color's low 24 bits and scales its top byte for alpha.
        activeColor = 0xffB0B0B0;

        density = getResources().getDisplayMetrics().density;
    }

    public void setCoef(float coef) {
        this.coef = coef;
        // Schedules a redraw for the next animation frame instead of drawing immediately.
        ViewCompat.postInvalidateOnAnimation(ToggleView.this);
    }

    public float getCoef() {
        return coef;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float viewHeight = getHeight();
        final float viewWidth = getWidth();

        // Colors turn green here and return to grey only in stopAnimation.
        if (animating) {
            trackPaint.setColor(0xff5BA547);
            thumbPaint.setColor(0xff87D065);
        }

        // The track is 20 by 10 dp with 5 dp rounded ends; at density 2 that is 40 by 20 px.
        float trackWidth = density * 20;
        float trackHeight = density * 10;
        float trackRadius = density * 5;

        float top = (viewHeight - trackHeight) / 2;
        float left = (viewWidth - trackWidth) / 2;
        // End caps are centred on the rectangle's edges, so the pill extends one radius beyond
        // left and right.
        canvas.drawCircle(left, viewHeight / 2, trackRadius, trackPaint);
        float right = viewWidth - left;
        canvas.drawCircle(right, viewHeight / 2, trackRadius, trackPaint);
        canvas.drawRect(left, top, right, viewHeight - top, trackPaint);

        // The thumb moves from left to right as coef goes from 0 to 1. Example: a 100 px wide view
        // at density 2 gives left 30 and right 70, so coef 0.5 puts the thumb at 50 with radius 20
        // / 1.2 ≈ 16.7 px.
        canvas.drawCircle(left + coef * (viewWidth - left * 2), viewHeight / 2,
                trackHeight / 1.2f, thumbPaint);
        if (animating && !holding) {
            // Halo fades out as the thumb moves across.
            int haloAlpha = Math.round((1 - coef) * (activeColor >>> 24));
            haloPaint.setColor(haloAlpha << 24 | (activeColor & 0xffffff));
            canvas.drawCircle(viewWidth / 2, viewHeight / 2,
                    coef * (trackHeight * 2), haloPaint);
        }
    }

    public void startAnimation() {
        // Does not invalidate, so nothing changes on screen until the first setCoef call.
        animating = true;
        coef = 0;
    }

    public void stopAnimation() {
        animating = false;
        holding = false;
        coef = 0;
        thumbPaint.setColor(0xffB0B0B0);
        trackPaint.setColor(0xff868686);
        invalidate();
    }

    public void setHolding() {
        // Stays set until stopAnimation clears it.
        holding = true;
    }
}
