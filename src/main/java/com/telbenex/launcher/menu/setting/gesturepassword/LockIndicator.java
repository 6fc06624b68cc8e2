/*
 * Draws a 3x3 grid of dots sized to the view's shorter side. The dots of the held cells are bright
 * white and the rest faint; setPattern replaces the held cells and asks for a redraw.
 */
package com.telbenex.launcher.menu.setting.gesturepassword;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.cmcm.gl.view.GLView;

import java.util.ArrayList;
import java.util.List;

/**
 * A small 3x3 map of the first pattern while it is confirmed: its cells are filled.
 */
public class LockIndicator extends GLView {
    private final List<LockPatternView.Cell> pattern = new ArrayList<LockPatternView.Cell>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Copies the cells, so later changes to the caller's list do not show here; null just clears
     * the grid.
     */
    public void setPattern(List<LockPatternView.Cell> cells) {
        pattern.clear();
        if (cells != null) {
            pattern.addAll(cells);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 300 by 240 view gives step 80, dot centers at 40, 120 and 200, and dot radius
        // 20; contains matches cells by row and column.
        float step = Math.min(getWidth(), getHeight()) / 3f;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                paint.setColor(pattern.contains(LockPatternView.Cell.of(r, c)) ? 0xffffffff : 0x55ffffff);
                canvas.drawCircle(step * c + step / 2, step * r + step / 2, step / 4, paint);
            }
        }
    }
}
