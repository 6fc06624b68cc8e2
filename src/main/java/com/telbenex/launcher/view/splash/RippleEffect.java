/*
 * Draws one expanding, fading circle per call, timed by the nanosecond clock. Each ripple grows
 * from base toward base plus scale over 1.2 s on a decelerating curve while its alpha and stroke
 * width shrink to zero. After a ripple ends, draw returns false through a 0.3 s cooldown and then
 * starts the next, so callers can call it every frame.
 */
package com.telbenex.launcher.view.splash;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.DecelerateInterpolator;

public class RippleEffect {
    private long rippleStart;
    private long endNanos;
    private float duration = 1.2f;
    private float cooldown = 0.3f;
    private boolean running = false;
    private DecelerateInterpolator interpolator = new DecelerateInterpolator();

    public boolean draw(Canvas canvas, float x, float y, float base, float scale, Paint paint, boolean fill, float multiplier, int index, float strokeWidth) {
        // endNanos starts at zero, so the first call is far past the cooldown and starts a ripple
        // at once.
        float diff = (System.nanoTime() - endNanos * 1.0f) / 1000000000f;
        if (diff < cooldown) {
            return false;
        }
        // Restart the ripple when it is not running
        if (! running) {
            rippleStart = 0;
        }
        if (rippleStart == 0) {
            running = true;
            rippleStart = System.nanoTime();
        }

        float frac1 = fractionSince(rippleStart, 0, duration);
        float frac2 = interpolator.getInterpolation(frac1);
        if (frac2 >= 1) {
            endNanos = System.nanoTime();
            running = false;
            return false;
        }
        // Example: 0.6 s into a ripple frac1 is 0.5, the decelerate curve 1-(1-t)² gives 0.75, so
        // alpha is (int)(0.25*255) = 63 and the radius is base + 0.75*scale.
        float elaspedAlpha = 1.0f - frac2;
        paint.setAlpha((int)(elaspedAlpha * 255));
        paint.setStrokeWidth(strokeWidth * elaspedAlpha);
        canvas.drawCircle(x, y, base + (scale * frac2), paint);
        return true;
    }

    private float fractionSince(long nanos, float offset, float duration) {
        float block = 1000000000f;
        float diff = ((System.nanoTime() - nanos) - (offset * block)) / block;
        float rc = diff / duration;
        if (rc > 1.0f) {
            rc = 1.0f;
        }
        else if (rc < 0.0f) {
            rc = 0.0f;
        }
        return rc;
    }
}
