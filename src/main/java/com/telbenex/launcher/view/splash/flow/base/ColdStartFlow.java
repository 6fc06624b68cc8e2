package com.telbenex.launcher.view.splash.flow.base;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.telbenex.launcher.view.splash.SplashSurfaceView;
import com.telbenex.launcher.view.splash.TimeFraction;

/**
 * The intro of a cold start: once the logo has moved up, the splash's background fades out over
 * the home screen and the splash ends. A tap skips the rest of the fade.
 */
public class ColdStartFlow extends BaseSplashFlow {
    /** Seconds the fade takes. */
    private static final float FADE_DURATION = 0.5f;
    private long startNanos = 0;
    private volatile boolean completed = false;

    public ColdStartFlow(SplashSurfaceView surfaceView, Paint paint) {
        super(surfaceView, paint);
    }

    public boolean isCompleted() {
        return completed;
    }

    @Override
    public void draw(Canvas canvas) {
        if (startNanos == 0) {
            startNanos = System.nanoTime();
            // from here on the splash draws no background or ring of its own
            splashView.hideLogo = true;
        }
        float fraction = TimeFraction.elapsedFraction(startNanos, 0f, FADE_DURATION);
        canvas.drawColor(Color.argb((int) (255 * (1 - fraction)), 0x04, 0x3C, 0x90));
        if (fraction >= 1f) {
            complete();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            complete();
        }
        return true;
    }

    protected void complete() {
        if (!completed) {
            completed = true;
            splashView.finish();
        }
    }
}
