package com.telbenex.launcher.view.splash.flow.base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.telbenex.launcher.view.splash.SplashSurfaceView;
import com.telbenex.launcher.view.splash.flow.SplashFlow;

/**
 * <code>BaseSplashFlow</code> is the base class for splash flows.
 *
 */
public abstract class BaseSplashFlow extends SplashFlow {

    /**
     * Constructor.
     *
     * @param surfaceView splash surface view
     * @param paint       shared paint
     */
    public BaseSplashFlow(SplashSurfaceView surfaceView, Paint paint) {
        super(surfaceView, paint);
    }


    /**
     * Default ignores the touch by returning false; subclasses override this to claim events.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Subclasses render their content onto the given canvas.
     */
    public abstract void draw(Canvas canvas);
}
