package com.telbenex.launcher.view.splash.flow;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.telbenex.launcher.view.splash.SplashSurfaceView;

/**
 * One step drawn on the splash surface (the policy step, the intro). It draws with the paint the
 * splash shares and learns the surface's size.
 */
public abstract class SplashFlow {
    protected final SplashSurfaceView splashView;
    protected final Paint paint;
    protected final Resources resources;
    protected int width;
    protected int height;

    public SplashFlow(SplashSurfaceView surfaceView, Paint paint) {
        this.splashView = surfaceView;
        this.paint = paint;
        this.resources = surfaceView.getResources();
    }

    public void onSurfaceChanged(int format, int width, int height) {
        this.width = width;
        this.height = height;
        onSizeChanged(format, width, height);
    }

    /** Subclasses lay themselves out for the new surface size. */
    public void onSizeChanged(int format, int width, int height) {
    }

    public abstract void draw(Canvas canvas);
}
