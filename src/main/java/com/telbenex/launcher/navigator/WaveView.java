/*
 * Draws a filled circle at a settable center that grows from nothing, then an expanding, fading
 * ring around it, while a wave is running. startWave plays a 200 ms scale animation and then an
 * 800 ms ripple animation in sequence. Each animation update stores its 0-to-1 fraction in a field
 * and invalidates the view, and onDraw turns those fractions into radii, stroke width and alpha.
 * stopWave clears the running flag, so onDraw draws nothing, and cancels the set.
 */
package com.telbenex.launcher.navigator;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.cmcm.gl.view.GLView;
import com.telbenex.business.sdk.utils.DimenUtils;

public class WaveView extends GLView {
    private ValueAnimator scaleAnimator;
    private ValueAnimator rippleAnimator;
    private AnimatorSet animatorSet;

    private int centerX = 500;
    private int centerY = 500;
    private float minRadius;
    private float maxRadius;
    private Paint fillPaint;
    private Paint ringPaint;
    private float scale;
    private float ripple;
    private boolean running;

    public WaveView(Context context) {
        super(context);
        setup();
    }

    public WaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public WaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    private void setup() {
        fillPaint = new Paint();
        fillPaint.setColor(0xb3ffffff);
        fillPaint.setAntiAlias(true);
        ringPaint = new Paint();
        ringPaint.setColor(0xb3ffffff);
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);

        // Drawn radii are halves of these pixel values, so the filled circle ends at minRadius /
        // 2.
        minRadius = DimenUtils.dpToPx(45.0F);
        maxRadius = DimenUtils.dpToPx(75.0F);

        scaleAnimator = ValueAnimator.ofFloat(0, 1);
        scaleAnimator.setDuration(200);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (float) scaleAnimator.getAnimatedValue();
                invalidate();
            }
        });

        rippleAnimator = ValueAnimator.ofFloat(0, 1);
        rippleAnimator.setDuration(800);
        // One repeat makes the ripple play twice, 1600 ms in all.
        rippleAnimator.setRepeatCount(1);
        rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ripple = (float)rippleAnimator.getAnimatedValue();
                invalidate();
            }
        });

        animatorSet = new AnimatorSet();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!running) {
            return;
        }
        // ripple stays 0 until the ripple animator first updates, so no ring is drawn while the
        // circle is still growing.
        if (ripple != 0) {
            // Alpha falls from 178 (0.7 × 255, truncated) at ripple 0 to 0 at ripple 1.
            ringPaint.setAlpha((int)(0.7 * (1 - ripple) * 255));
            ringPaint.setStrokeWidth((maxRadius - minRadius) * ripple / 2);
            // The stroke is centered on the radius. With minRadius 90 px and maxRadius 150 px at
            // ripple 1, the width is 30 and the radius is 60, so the ring covers 45 to 75 px, from
            // the circle's edge to maxRadius / 2.
            canvas.drawCircle(centerX, centerY, minRadius / 2 + (maxRadius - minRadius) * ripple / 4, ringPaint);
        }
        // After the scale animation ends, scale stays at 1, so the filled circle keeps radius
        // minRadius / 2.
        canvas.drawCircle(centerX, centerY, minRadius * scale / 2, fillPaint);
    }

    public void startWave() {
        running = true;
        if (scaleAnimator == null || rippleAnimator == null || animatorSet == null) {
            return;
        }
        animatorSet.playSequentially(scaleAnimator, rippleAnimator);
        animatorSet.start();
    }

    /**
     * Does not invalidate; the new center shows on the next redraw.
     */
    public void setCenter(int x, int y) {
        centerX = x;
        centerY = y;
    }

    public void stopWave() {
        running = false;
        if (animatorSet != null)
            animatorSet.cancel();
    }
}
