/*
 * Computes positions over time for two kinds of motion: a timed scroll started by startScroll and
 * a decelerating fling started by fling. Either call records start values and a start time and
 * clears the finished flag. The owner then polls computeScrollOffset each frame, which updates
 * currX and currY from the elapsed animation time and sets finished once the end is reached. Timed
 * scrolls shape progress with the interpolator or the viscousFluid curve, while flings read a
 * 101-entry distance table built once in the static block. With flywheel on, a new fling adds the
 * remaining speed of a running fling in the same direction.
 */
package com.telbenex.launcher.eyeprotect;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class EyeProtectScroller {

    /**
     * May be null, in which case computeScrollOffset uses viscousFluid.
     */
    private final Interpolator interpolator;

    /**
     * 0 means a timed scroll and 1 a fling. Any other value leaves the positions untouched until
     * the duration ends.
     */
    private int mode;
    private int startX;
    private int startY;
    private int currX;
    private int currY;

    private int minX;
    private int maxX;
    private int minY;
    private int maxY;
    private int finalX;
    private int finalY;

    private int duration;
    private long startTime;
    private float durationReciprocal;
    private float deltaX;
    private float deltaY;
    private boolean finished = true;
    private float flingDeceleration;
    private boolean flywheel;
    private static float viscousFluidScale = 8.0f;

    private float currVelocity;
    private final float ppi;
    /**
     * The static block sets this so that viscousFluid(1) returns exactly 1. It must still be 1.0
     * while that block runs, which holds because this initializer comes first in the class.
     */
    private static float viscousNormalization = 1.0f;

    private static final int NUM = 100;
    private static final float flingReference = 800.0f;
    private static final float inflexion = 0.4f;
    private static final float splineExponent = (float) (Math.log(0.75) / Math.log(0.9));
    private static final float inflexionComplement = 1.0f - inflexion;

    /**
     * Entry i holds the fraction of the fling distance covered at i percent of the fling time.
     */
    private static final float[] splinePositions = new float[NUM + 1];

    // Precomputes the fling spline by bisection
    static {
        // The lower bisection bound is not reset for each entry. The targets i/100 only rise, so
        // each solution lies above the previous one and the search range can only shrink.
        float prevInflexion = 0.0f;
        for (int i = 0; i <= NUM; i++) {
            float toX = i / 100.0f;
            float upperX = 1.0f;
            float midX;
            float fitX;
            while (true) {
                // Bisects for the parameter midX at which the fitted curve reaches i/100 within
                // 1e-5. The distance curve 3t(1-t)+t³ is then stored at that same parameter.
                midX = ((upperX - prevInflexion) / 2.0f) + prevInflexion;
                float coef1 = 3.0f * midX * (1.0f - midX);
                float coef2 = midX * midX * midX;
                fitX = coef1 * (((1.0f - midX) * inflexion) + (midX * inflexionComplement)) + coef2;
                if (Math.abs(fitX - toX) < 1.0E-5d) {
                    break;
                }
                if (fitX > toX) {
                    upperX = midX;
                } else {
                    prevInflexion = midX;
                }
            }
            splinePositions[i] = (3.0f * midX * (1.0f - midX)) + (midX * midX * midX);
        }
        // Forces the last entry to exactly 1, so a fling that ends on the table's last step covers
        // its full distance despite rounding.
        splinePositions[NUM] = 1.0f;
        viscousNormalization = 1.0f / viscousFluid(1.0f);
    }

    public EyeProtectScroller(Context context, Interpolator interpolator) {
        this(context, interpolator, true);
    }

    public EyeProtectScroller(Context context, Interpolator interpolator, boolean flywheel) {
        this.interpolator = interpolator;
        // Android density is relative to 160 dpi, so this gives the screen's pixels per inch.
        ppi = (context.getResources().getDisplayMetrics().density * 160.0f);
        // Deceleration scales with pixels per inch and the platform scroll friction;
        // getCurrVelocity uses it.
        flingDeceleration = computeDeceleration(ViewConfiguration.getScrollFriction());
        this.flywheel = flywheel;
    }

    private float computeDeceleration(float friction) {
        return ppi * 386.0878f * friction;
    }

    public final boolean isFinished() {
        return finished;
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    public final int getCurrY() {
        return currY;
    }

    public float getCurrVelocity() {
        // Starts from the fling's initial speed and subtracts deceleration times elapsed
        // milliseconds divided by 2000. During a timed scroll it uses whatever currVelocity the
        // last fling left behind.
        return currVelocity - ((flingDeceleration * timePassed()) / 2000.0f);
    }

    public final int getStartY() {
        return startY;
    }

    public final int getFinalY() {
        return finalY;
    }

    public boolean computeScrollOffset() {
        // Returns false only when already finished. The call that reaches the end still returns
        // true, so the caller draws the final position.
        if (finished) {
            return false;
        }
        int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
        if (timePassed < duration) {
            switch (mode) {
                case 0:
                    // Fraction of the duration that has elapsed, rising from 0 towards 1.
                    float x = timePassed * durationReciprocal;
                    float interX;
                    if (interpolator == null) {
                        interX = viscousFluid(x);
                    } else {
                        interX = interpolator.getInterpolation(x);
                    }
                    currX = startX + Math.round(deltaX * interX);
                    currY = startY + Math.round(interX * deltaY);
                    break;
                case 1:
                    float x2 = (float) timePassed / duration;
                    // Interpolates linearly between neighbouring table entries. At 53.7% of the
                    // time, index is 53 and the result lies 70% of the way from entry 53 to entry
                    // 54. Since timePassed is below duration, index is at most 99, so index + 1
                    // stays in range.
                    int index = (int) (NUM * x2);
                    float t_inf = index / 100.0f;
                    float t_sup = (index + 1) / 100.0f;
                    float d_inf = splinePositions[index];
                    float distanceCoef = d_inf + (((x2 - t_inf) / (t_sup - t_inf)) * (splinePositions[index + 1] - d_inf));
                    currX = startX + Math.round((finalX - startX) * distanceCoef);
                    // Positions are clamped to the bounds given to fling, and the fling ends early
                    // once both axes sit on their targets.
                    currX = Math.min(currX, maxX);
                    currX = Math.max(currX, minX);
                    currY = startY + Math.round(distanceCoef * (finalY - startY));
                    currY = Math.min(currY, maxY);
                    currY = Math.max(currY, minY);
                    if (currX == finalX && currY == finalY) {
                        finished = true;
                        break;
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Past the duration both axes snap to their final values, so a zero duration finishes
            // on the first call.
            currX = finalX;
            currY = finalY;
            finished = true;
        }
        return true;
    }

    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        this.mode = 0;
        this.finished = false;
        this.duration = duration;
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        this.finalX = startX + dx;
        this.finalY = startY + dy;
        this.deltaX = (float) dx;
        this.deltaY = (float) dy;
        this.durationReciprocal = 1.0f / ((float) this.duration);
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        // If a fling is still running, its current speed is split along its direction and added to
        // the new velocity. This happens only when both axes keep the same sign.
        if (flywheel && !finished) {
            float oldVel = getCurrVelocity();
            float dx = (float) (finalX - this.startX);
            float dy = (float) (finalY - this.startY);
            float hyp = (float) Math.sqrt((dx * dx) + (dy * dy));
            float ndx = (dx / hyp) * oldVel;
            float ndy = (dy / hyp) * oldVel;
            if (Math.signum((float) velocityX) == Math.signum(ndx) && Math.signum((float) velocityY) == Math.signum(ndy)) {
                velocityX = (int) (((float) velocityX) + ndx);
                velocityY = (int) (((float) velocityY) + ndy);
            }
        }
        this.mode = 1;
        this.finished = false;
        // Computed in double so that squaring large int velocities cannot overflow.
        float velocity = (float) Math.sqrt(((double) velocityX * velocityX) + ((double) velocityY * velocityY));
        this.currVelocity = velocity;
        double l = Math.log((inflexion * velocity) / flingReference);
        // Duration and distance come from the same logarithm of speed. For 4000 px/s, 0.4 × 4000 /
        // 800 = 2, so the duration is about 1000 × 2^0.578 ≈ 1492 ms and the distance about 800 ×
        // 2^1.578 ≈ 2388 px.
        this.duration = (int) (1000.0d * Math.exp(l / (splineExponent - 1.0d)));
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        // At zero velocity these fall back to 1 to avoid dividing by zero. The logarithm above is
        // then negative infinity, so both the distance and the duration come out as 0 and the
        // target equals the start.
        float coeffX = velocity == 0.0f ? 1.0f : ((float) velocityX) / velocity;
        float coeffY = velocity == 0.0f ? 1.0f : ((float) velocityY) / velocity;
        int totalDistance = (int) (flingReference * Math.exp((splineExponent / (splineExponent - 1.0d)) * l));
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
        // The target is clamped to the bounds, so a fling heading past a bound stops at it.
        this.finalX = Math.round(((float) totalDistance) * coeffX) + startX;
        this.finalX = Math.min(this.finalX, this.maxX);
        this.finalX = Math.max(this.finalX, this.minX);
        this.finalY = Math.round(((float) totalDistance) * coeffY) + startY;
        this.finalY = Math.min(this.finalY, this.maxY);
        this.finalY = Math.max(this.finalY, this.minY);
    }

    static float viscousFluid(float x) {
        // The input is scaled by 8. Below 1 the curve follows x - (1 - e^-x); above 1 it
        // approaches its top as e^(1-x) shrinks. The result is then multiplied by the factor set
        // in the static block.
        float x2 = x * viscousFluidScale;
        if (x2 < 1.0f) {
            x2 -= 1.0f - ((float) Math.exp((double) (-x2)));
        } else {
            float start = 0.36787945f;
            x2 = start + (1.0f - ((float) Math.exp((double) (1.0f - x2)))) * 0.63212055f;
        }
        return x2 * viscousNormalization;
    }

    public int timePassed() {
        // Milliseconds on the animation clock since the last startScroll or fling.
        return (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
    }
}
