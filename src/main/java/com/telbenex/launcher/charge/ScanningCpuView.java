/*
 * Draws the chip as one filled rectangle in a fixed colour, which the constructor sets once on the
 * paint.
 */
package com.telbenex.launcher.charge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The CPU chip the charging screen's scan runs over (CpuScanAnimator drives it).
 */
public class ScanningCpuView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScanningCpuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xff80cbc4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The inset is a fifth of the shorter side on every edge: a 100 by 200 view gets an inset
        // of 20, so the rectangle spans 20 to 80 across and 20 to 180 down.
        float inset = Math.min(getWidth(), getHeight()) / 5f;
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, paint);
    }
}
