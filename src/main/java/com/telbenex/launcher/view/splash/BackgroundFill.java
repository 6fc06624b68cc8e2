/*
 * Fills the whole canvas with one fixed color parsed at construction; SplashSurfaceView rebuilds
 * it on each surface size change and draws it beneath the splash content.
 */
package com.telbenex.launcher.view.splash;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class BackgroundFill {
    private Paint paint = null;
    private int alpha = 255;

    public BackgroundFill(int width, int height) {
        paint = new Paint();
        applyColor();
    }

    public void draw(Canvas c) {
        c.drawPaint(paint);
    }

    void applyColor(){
        paint.setColor(Color.parseColor("#ff043C90"));
    }
}
