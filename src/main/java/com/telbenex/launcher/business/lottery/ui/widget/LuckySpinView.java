/*
 * Draws the prize bitmaps as equal slots around the view's circle and animates one rotation angle
 * for a spin. spin builds a decelerating animator from the current angle to a target that brings
 * the chosen slot to the top, redrawing on every frame. It records that slot in the end callback
 * before notifying the listener. reset cancels any running animator and puts the angle back to
 * zero.
 */
package com.telbenex.launcher.business.lottery.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * The lottery wheel: the prize pictures around a circle (slot 0 at the top, clockwise). A spin turns it
 * five times and stops with the chosen slot under the pointer at the top.
 */
public class LuckySpinView extends View {
    private Bitmap[] prizes = new Bitmap[0];
    /**
     * Current rotation in degrees, clockwise as Canvas.rotate takes it; during a spin it grows
     * past 360.
     */
    private float angle;
    private ValueAnimator spinner;
    private int prizeIndex = -1;
    private final Rect dst = new Rect();

    public LuckySpinView(Context context) {
        super(context);
    }

    public LuckySpinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupPrizes(Bitmap[] bitmaps) {
        prizes = bitmaps;
        invalidate();
    }

    public boolean isSpinning() {
        return spinner != null && spinner.isRunning();
    }

    public boolean isIdle() {
        return !isSpinning();
    }

    /** The slot the last spin stopped at, -1 before any. */
    public int getPrizeIndex() {
        return prizeIndex;
    }

    public void reset() {
        if (spinner != null) {
            spinner.cancel();
        }
        angle = 0;
        invalidate();
    }

    public void spin(long duration, final int index, final GiftBox.LuckySpinListener listener) {
        // Max guards against division by zero when no prizes are set, which gives one slot of 360
        // degrees.
        float slot = 360f / Math.max(1, prizes.length);
        // Starting at angle mod 360 leaves the picture where it was. The end is five full turns
        // plus the angle that brings the slot at index to the top. With 4 prizes a slot is 90
        // degrees, so index 1 ends at 1800 + 270 = 2070 and index 0 at 1800 + 0 = 1800.
        spinner = ValueAnimator.ofFloat(angle % 360, 5 * 360 + (360 - index * slot) % 360);
        spinner.setDuration(duration);
        spinner.setInterpolator(new DecelerateInterpolator());
        spinner.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        spinner.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Set before the listener runs because the listener reads getPrizeIndex.
                prizeIndex = index;
                listener.onSpinEnd();
            }
        });
        listener.onSpinStart();
        spinner.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Using the shorter side lets the wheel fit a view that is not square.
        int size = Math.min(getWidth(), getHeight());
        if (size == 0 || prizes.length == 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Each picture is a square a quarter of that side, with its top at the circle's top edge.
        // In a 400 pixel view a picture is 100 pixels, spanning y = cy - 200 to cy - 100.
        int item = size / 4;
        canvas.save();
        canvas.rotate(angle, cx, cy);
        for (int i = 0; i < prizes.length; i++) {
            canvas.save();
            // Slot i is turned i/n of a full circle from the top. With the whole wheel turned by
            // angle, the slot sits under the top pointer when angle + i*360/n is a multiple of
            // 360, which is the target spin sets.
            canvas.rotate(i * 360f / prizes.length, cx, cy);
            dst.set((int) cx - item / 2, (int) cy - size / 2, (int) cx + item / 2, (int) cy - size / 2 + item);
            if (prizes[i] != null) {
                canvas.drawBitmap(prizes[i], null, dst, null);
            }
            canvas.restore();
        }
        canvas.restore();
    }
}
