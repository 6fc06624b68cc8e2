/*
 * Draws a circular charge gauge: a faint full ring with a white arc on top whose length follows
 * shownLevel and whose start is turned by sweepStart. Both fields change only through one
 * ValueAnimator, and each new animation cancels the previous one first. The level animation moves
 * shownLevel, and the optimize animation moves sweepStart once round the ring and then snaps it
 * back to zero.
 */
package com.telbenex.launcher.externals.battery.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The battery saver's charge ring: an arc for the current level, animated to a new level, and a
 * sweep that runs once round while optimizing.
 */
public class PercentCircleView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float shownLevel;
    private float sweepStart;
    private ValueAnimator animator;

    public PercentCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke is 8 dp, so it is 16 px at density 2.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x33ffffff);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(0xffffffff);
    }

    public float getRadius() {
        // Takes half the smaller side minus a full stroke width, never less than 1. For a 200×300
        // px view at density 2, that is 100 − 16 = 84 px.
        return Math.max(1f, Math.min(getWidth(), getHeight()) / 2f - trackPaint.getStrokeWidth());
    }

    public float getCurrentLevel() {
        return shownLevel;
    }

    /** Shows level (0..100), animated from the shown level after delay when animate is set. */
    public void setCurrentLevel(int level, boolean animate, int duration, int delay, Animator.AnimatorListener listener) {
        // Cancelling first stops an older animator from writing over shownLevel. A cancelled
        // ValueAnimator still sends onAnimationEnd to its own listeners.
        cancel();
        if (!animate) {
            shownLevel = level;
            invalidate();
            if (listener != null) {
                // With no animator to report, the listener gets onAnimationEnd(null), so listeners
                // passed here must accept a null animator.
                listener.onAnimationEnd(null);
            }
            return;
        }
        // Starts from the level on screen, so a change made mid-animation carries on from where
        // the arc is.
        animator = ValueAnimator.ofFloat(shownLevel, level);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                shownLevel = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /** One sweep round the ring while the optimization runs. */
    public void playOptimizeAnimation(int duration, int delay, Animator.AnimatorListener listener) {
        cancel();
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                sweepStart = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                // Returns the arc's start to the top once the sweep ends.
                sweepStart = 0f;
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    public void reset() {
        cancel();
        shownLevel = 0f;
        sweepStart = 0f;
        invalidate();
    }

    private void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getRadius();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // Starts at −90°, which is twelve o'clock, shifted by sweepStart. It sweeps 3.6° per level
        // point, so level 50 draws 180°.
        canvas.drawArc(oval, -90 + sweepStart, shownLevel * 3.6f, false, arcPaint);
    }
}
