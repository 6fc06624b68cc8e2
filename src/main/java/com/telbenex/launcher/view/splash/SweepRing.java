/*
 * Draws a stroked circle whose sweep gradient runs from transparent over the first fifth to
 * opaque, rotating about its center while scale is 1 and fading in over its first 400 ms. Nothing
 * is drawn until setActive(true); the gradient and clock start on the first active draw, so
 * setCenter must come before it.
 */
package com.telbenex.launcher.view.splash;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SweepGradient;

public class SweepRing {
    private Paint paint;
    private SweepGradient gradient;
    private boolean active;
    private long startMillis = 0;
    private float scale = 1;
    private float rotationSpeed = (float) 120 / (float) 350;
    private float fadeSpeed =      (float) 1 / (float) 400;
    private float fadeProgress = 0;
    private float centerX;
    private float centerY;
    private boolean fadingIn;
    float strokeUnit;
    float radius;

    /**
     * A stronger ring has a 3-unit stroke and turns 120° per 350 ms; the weaker one has a 1.5-unit
     * stroke and turns about 0.206° per ms.
     */
    public SweepRing(boolean stronger, float su, float radius) {
        strokeUnit = su;
        this.radius = radius;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        if (stronger) {
            paint.setStrokeWidth(strokeUnit * 3);
        }
        else {
            paint.setStrokeWidth(strokeUnit * 1.5f);
            rotationSpeed = 0.20571429f;
        }
    }

    public void setAlpha(float alpha) {
        paint.setAlpha((int) (alpha * 255));
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    private long elapsedMillis() {
        return System.currentTimeMillis() - startMillis;
    }

    public void setCenter(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public void draw(Canvas c) {
        if (! active) {
            return;
        }
        // Built once at the center set at that moment, so later setCenter calls move the circle
        // but not the gradient.
        if (gradient == null) {
            startMillis = System.currentTimeMillis();
            final int[] colors = new int[]{0xffffff, 0xffffff, 0xffffffff};
            final float[] positions = new float[]{0, 0.2f, 1};
            gradient = new SweepGradient(centerX, centerY, colors, positions);
            paint.setShader(gradient);
        }
        float elapsed = elapsedMillis();
        float rotationAngle = rotationSpeed * elapsed;
        // Example: 200 ms after start fadeProgress is 0.5 and alpha 127; once past 400 ms fading
        // stops and setAlpha values are no longer overwritten.
        fadeProgress = fadeSpeed * elapsed;
        if (fadingIn) {
            int alpha = (int) (Math.min(fadeProgress, 1f) * 255);
            paint.setAlpha(alpha);
            if (fadeProgress > 1) {
                fadingIn = false;
            }
        }

        // Only an unscaled ring rotates; any other scale draws it unrotated at radius * scale plus
        // 1.5 units.
        if (scale == 1) {
            // Rotate the ring around its center.
            c.save();
            c.rotate(rotationAngle, centerX, centerY);
            c.drawCircle(centerX, centerY, (radius * scale) + (1.5f * strokeUnit), paint);
            c.restore();
        }
        else {
            c.drawCircle(centerX, centerY, (radius * scale) + (1.5f * strokeUnit), paint);
        }
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean a) {
        active = a;
        fadingIn = true;
    }
}
