package com.telbenex.launcher.view.splash.flow.base;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.telbenex.launcher.view.splash.SplashSurfaceView;

/**
 * The intro of the one-tap test group (show type 2): the same fade as a cold start, reported once
 * when it first draws; touches don't reach it.
 */
public class OneTapFlow extends ColdStartFlow {
    private boolean reported;

    /**
     * @param reported whether the one-tap intro was already reported
     */
    public OneTapFlow(SplashSurfaceView surfaceView, boolean reported, Paint paint) {
        super(surfaceView, paint);
        this.reported = reported;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!reported) {
            reported = true;
            splashView.reportOneTap();
        }
        super.draw(canvas);
    }
}
