package com.telbenex.launcher.view.splash;

import android.content.Context;
import android.graphics.Canvas;

/**
 * The ring that turns while the logo and title move up, once the policy is done. When that move is
 * over the handler is active, and the intro flow then draws alone.
 */
public class GestureHandler {
    private final SweepRing ring;
    private long startNanos = 0;

    public GestureHandler(Context context, float density) {
        ring = new SweepRing(true, density, 32 * density);
    }

    /** The move-up starts at this time (System.nanoTime()). */
    public void start(long nanos) {
        startNanos = nanos;
        ring.setActive(true);
    }

    /** True once the move-up that started at start() is over. */
    public boolean isActive() {
        return startNanos != 0 && TimeFraction.elapsedFraction(startNanos,
                SplashSurfaceView.PROGRESS_START_FRACTION, SplashSurfaceView.PROGRESS_END_FRACTION) >= 1f;
    }

    public void draw(Canvas c) {
        ring.setCenter(c.getWidth() / 2f, c.getHeight() / 2f);
        ring.draw(c);
    }
}
