/*
 * Draws a white ring arc whose sweep follows mProgress, from 0 to 1, starting at twelve o'clock
 * and running clockwise. startAnimator drives mProgress from its current value up to 1 with a
 * ValueAnimator and redraws on each update; reset cancels that animator and empties the ring.
 */
package com.alterel.notificationclean.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The result page's ring: it fills from empty to full once the cleaning is done.
 */
public class CMCircularPbAnimatorView extends View {
    private static final long DURATION_MS = 800;
    private static final int SIZE_DP = 96;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private float mProgress;
    private ValueAnimator mAnimator;

    public CMCircularPbAnimatorView(Context context) {
        this(context, null);
    }

    public CMCircularPbAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0xFFFFFFFF);
        // The stroke is 6 dp wide; at density 2 that is 12 px.
        mPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 96 dp, 192 px at density 2; resolveSize keeps to an exact or at-most size from
        // the parent.
        int size = (int) (SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mPaint.getStrokeWidth();
        // Insetting by the whole stroke width keeps the stroke, which is centered on the arc,
        // inside the view.
        mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // At progress 0.5 the sweep is 180 degrees, half the ring.
        canvas.drawArc(mBounds, -90, 360 * mProgress, false, mPaint);
    }

    public void reset() {
        stopAnimator();
        mProgress = 0;
        invalidate();
    }

    /**
     * Fills the ring (animated, or at once), then tells the listener.
     */
    public void startAnimator(Animator.AnimatorListener listener, boolean animate) {
        // Cancelling a started animator fires its listener's onAnimationCancel and onAnimationEnd,
        // so a previous caller hears an end as well.
        stopAnimator();
        // Starting from mProgress carries on a partly filled ring instead of jumping back to
        // empty.
        mAnimator = ValueAnimator.ofFloat(mProgress, 1f);
        // A zero duration still runs through the animator, so the listener hears the end the same
        // way.
        mAnimator.setDuration(animate ? DURATION_MS : 0);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        if (listener != null) {
            mAnimator.addListener(listener);
        }
        mAnimator.start();
    }

    public void stopAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }
}
