/*
 * Draws a white inner circle and, around it, a translucent ring whose sizes move between an active
 * (larger) and an inactive (smaller) set. setSizeOffSet drives the state: 0 selects active sizes
 * and 1 selects inactive ones, and with interpolation enabled the values in between blend
 * linearly. startPulse runs PulseDrawable's back-and-forth animation, which invalidates this view
 * on each frame. onDraw draws the inner circle, then either the animated ring or a fixed idle
 * ring. After the first animation run ends, the listener's onFirstPulse fires once for the life of
 * the view.
 */
package com.telbenex.thirdsdk.cortana.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.cmcm.launcher.utils.AppContextHolder;
import com.cmcm.launcher.utils.DisplayUtils;

public class CortanaLogView extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Paint for the inner circle, rebuilt by initPaint so that its stroke width reflects the state
     * at that moment.
     */
    private Paint strokePaint;

    private boolean interpolating;

    private final int animationDuration = 600;

    /**
     * Set after the first onFirstPulse call and never cleared, so the listener hears at most one
     * first pulse per view instance.
     */
    private boolean callbackSent = false;
    private boolean running = false;
    private PulseDrawable pulse = new PulseDrawable();
    /**
     * False means down, which selects the active (larger) sizes; true selects the inactive sizes.
     */
    private boolean upState = false;
    /**
     * Blend factor from 0 to 1, read only while interpolating: 0 gives the active sizes and 1 the
     * inactive ones.
     */
    private float sizeOffset;
    LogViewListener listener = null;

    public CortanaLogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sizeOffset = 1.0f;
        // FrameLayout skips onDraw by default; without this call the rings would never be drawn.
        setWillNotDraw(false);
        initPaint();
    }

    public void setSizeOffSet(float sizeOffset) {
        this.sizeOffset = sizeOffset;
        // Only the exact endpoints change state; an offset in between keeps the current state and
        // changes sizes only through interpolation.
        if (this.sizeOffset == 1.0f) {
            setIsUpState(true);
        } else if (this.sizeOffset == 0.0f) {
            setIsUpState(false);
        }
        postInvalidate();
    }

    public boolean isDownState() {
        return !upState;
    }

    public CortanaLogView(Context context) {
        this(context, null);
    }

    private void initPaint() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(getInnerCirclePaintStrokeWidth());
        strokePaint.setStyle(Paint.Style.STROKE);
    }


    private int getInnerCirclePaintStrokeWidth() {
        // Linear blend: at density 1 an offset of 0.5 gives 4 − 1·0.5 = 3.5, which is truncated to
        // 3 px.
        if (interpolating) {
            return (int) (ActiveSizes.activeWidth - (SizeDeltas.widthDelta * sizeOffset));
        } else {
            return !upState ? ActiveSizes.activeWidth : InactiveSizes.inactiveWidth;
        }
    }

    /**
     * Returns twice the drawn radius, and callers halve it. At density 1 with offset 0.5 this
     * gives 32 − 10·0.5 = 27, so the drawn radius is 13 px after integer halving.
     */
    private int getInnerCircleRadius() {
        if (interpolating) {
            return (int) (ActiveSizes.activeRadius - (SizeDeltas.radiusDelta * sizeOffset));
        } else {
            return !upState ? ActiveSizes.activeRadius : InactiveSizes.inactiveRadius;
        }
    }

    /**
     * The paint is rebuilt only when the state changes, so repeated calls with the same state do
     * nothing, and the stroke width follows the new state.
     */
    public void setIsUpState(boolean upState) {
        if (this.upState != upState) {
            this.upState = upState;
            // Only update paint not whole view.
            updatePaint();
        }
    }

    private void updatePaint() {
        initPaint();
    }

    /**
     * Ignored unless fromUp is true and no pulse is running, so repeated calls don't stack
     * animations.
     */
    public void startPulse(boolean fromUp) {
        if (!running && fromUp) {
            running = true;
            pulse.startAnimation();
        }
    }

    /**
     * Clears running first so that onDraw falls back to the idle ring; cancel ends the animator,
     * which still fires the end callback.
     */
    public void stopPulse() {
        if (running) {
            running = false;
            pulse.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both circles are drawn in onDraw, so child views, which are drawn later in dispatchDraw,
        // appear on top of them.
        canvas.drawCircle(getCenterX(), getCenterY(), getInnerCircleRadius() / 2, strokePaint);
        super.onDraw(canvas);

        if (running) {
            pulse.draw(canvas);
        } else {
            pulse.drawIdle(canvas);
        }
    }

    public float getCenterX() {
        // Integer division of the width, so an odd size puts the center half a pixel toward the
        // left.
        return getWidth() / 2;
    }

    public float getCenterY() {
        return getHeight() / 2;
    }

    public void enableInterpolation() {
        interpolating = true;
    }

    /**
     * Returns the sizing to the two fixed sets, chosen by the upState field.
     */
    public void disableInterpolation(boolean upState) {
        interpolating = false;
    }

    /**
     * Sizes in dp, converted to pixels once, when the interface is first accessed, using the
     * context AppContextHolder holds at that moment.
     */
    interface ActiveSizes {
        int activeWidth = DisplayUtils.toPixelsInt(AppContextHolder.getContext(), 4.0f);
        int activeGap = DisplayUtils.toPixelsInt(AppContextHolder.getContext(), 6.0f);
        int activeRadius = DisplayUtils.toPixelsInt(AppContextHolder.getContext(), 32.0f);
    }

    interface InactiveSizes {
        int inactiveWidth = DisplayUtils.toPixelsInt(AppContextHolder.getContext(), 3.0f);
        int inactiveGap = DisplayUtils.toPixelsInt(AppContextHolder.getContext(), 4.0f);
        int inactiveRadius = DisplayUtils.toPixelsInt(AppContextHolder.getContext(), 22.0f);
    }

    @Override
    public void onGlobalLayout() {
    }

    /**
     * Active minus inactive, in pixels; interpolation subtracts offset × delta from the active
     * value.
     */
    interface SizeDeltas {
        int widthDelta = ActiveSizes.activeWidth - InactiveSizes.inactiveWidth;
        int gapDelta = ActiveSizes.activeGap - InactiveSizes.inactiveGap;
        int radiusDelta = ActiveSizes.activeRadius - InactiveSizes.inactiveRadius;
    }

    /**
     * Drawn by the outer view's onDraw rather than attached as a background; its progress field,
     * from 0 to 1, sets the ring's thickness and fade.
     */
    class PulseDrawable extends Drawable {

        private boolean stopped = false;
        AnimatorSet animatorSet = null;
        float progress = 0;

        Paint ringPaint = new Paint();

        public PulseDrawable() {
            setupPaint();
        }

        private void setupPaint() {
            ringPaint.setColor(Color.WHITE);
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(getStartStrokeWidth());
            ringPaint.setAlpha(102);
            ringPaint.setAntiAlias(true);
            ringPaint.setDither(false);
        }

        public void startAnimation() {
            stopped = false;
            animatorSet = null;
            animatorSet = new AnimatorSet();
            // Animates from the current progress to its mirror: the first run goes 0→1 and the
            // restart after it 1→0, giving a back-and-forth pulse of 600 ms per leg.
            ValueAnimator growAnimation = ValueAnimator.ofFloat(progress, 1.0f - progress);
            growAnimation.setInterpolator(new LinearInterpolator());
            growAnimation.setDuration(animationDuration);
            growAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    progress = (float) animator.getAnimatedValue();
                    // Resolves to the outer view's invalidate, since Drawable has no invalidate of
                    // its own; this makes onDraw run on each frame.
                    invalidate();
                }
            });
            animatorSet.playSequentially(growAnimation);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }
                @Override
                public void onAnimationEnd(Animator animator) {
                    // Runs both on a natural end and after cancel, because AnimatorSet.end() also
                    // dispatches onAnimationEnd.
                    onAnimationFinished();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    stopped = true;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            animatorSet.start();
        }

        /**
         * Sets stopped before end() so that the resulting end callback does not restart the loop.
         */
        public void cancel() {
            stopped = true;
            if (animatorSet != null) {
                animatorSet.end();
            }
        }

        protected void onAnimationFinished() {
            // The first time any run ends, including one ended by cancel, the listener is told,
            // and only that once.
            if (!callbackSent) {
                callbackSent = true;
                if (listener != null) {
                    listener.onFirstPulse();
                }
            }
            if (!stopped) {
                startAnimation();
            }
        }

        @Override
        public void draw(Canvas canvas) {
            // Draws nothing once stopped; stopPulse clears running first, so the outer view draws
            // the idle ring instead.
            if (!stopped) {
                int startStrokeWidth = getStartStrokeWidth();
                // At density 1 in the down state, progress 0.5 gives a width of 4 + 6·0.5 = 7 px
                // and an alpha of 102 − 25 = 77.
                float strokeAdjustment = getStrokeGap() * progress;
                int strokeWidth = (int) (startStrokeWidth + strokeAdjustment);
                ringPaint.setStrokeWidth(strokeWidth);
                ringPaint.setAlpha(getAlphaValue());
                canvas.drawCircle(getCenterX(), getCenterY(), getRadiusForStroke(strokeWidth),
                        ringPaint);
            }
        }

        /**
         * Static ring at the start width and alpha 102, drawn whenever no pulse is running.
         */
        public void drawIdle(Canvas canvas) {
            {
                int startStrokeWidth = getStartStrokeWidth();
                ringPaint.setStrokeWidth(startStrokeWidth);
                ringPaint.setAlpha(102);
                canvas.drawCircle(getCenterX(), getCenterY(), getRadiusForStroke(startStrokeWidth),
                        ringPaint);
            }
        }

        private int getStartStrokeWidth() {
            int startStrokeWidth;
            if (interpolating) {
                startStrokeWidth = (int) (ActiveSizes.activeWidth - (SizeDeltas.widthDelta * sizeOffset));
            } else {
                startStrokeWidth = !upState ? ActiveSizes.activeWidth : InactiveSizes.inactiveWidth;
            }
            return startStrokeWidth;
        }

        /**
         * Extra thickness added at full progress, blended between the active and inactive gaps
         * like the other sizes.
         */
        private int getStrokeGap() {
            int strokeGapDiff;
            if (interpolating) {
                strokeGapDiff = (int) (ActiveSizes.activeGap - (SizeDeltas.gapDelta * sizeOffset));
            } else {
                strokeGapDiff = !upState ? ActiveSizes.activeGap : InactiveSizes.inactiveGap;
            }
            return strokeGapDiff;
        }

        /**
         * Places the stroke's center half its width outside the inner circle's path, so the ring's
         * inner edge sits on that path and the ring grows outward as it thickens.
         */
        private int getRadiusForStroke(int strokeWidth) {
            int radius = getInnerCircleRadius() / 2;
            radius = radius + strokeWidth / 2;
            return radius;
        }

        private int getAlphaValue() {
            // Fades linearly from 102 at progress 0 to 51 at progress 1.
            return 102 - (int) (progress * 51f);
        }

        @Override
        public void setAlpha(int i) { }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return 0;
        }

    }

    /**
     * Implemented by hosts that need to know when the first pulse finishes.
     */
    public interface LogViewListener{
        void onFirstPulse();
    }
}
