/*
 * Draws its labels into one bitmap, each label in its own 64 x 32 cell. A row of cells is used, or
 * a column when vertical is set. getFrame maps a cell index to a rectangle of fractions of the
 * sheet. The bitmap provider uses that same mapping to place each label, so drawing and lookup
 * always agree.
 */
package com.telbenex.launcher.clocktheme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.cmcm.gl.engine.texture.BitmapTexture;
import com.telbenex.launcher.gl.clocktheme.ClockThemeColorPalette;

/**
 * A texture of words in equal cells, side by side or one above the other (the clock's digits,
 * AM/PM, weekday labels); getFrame(i) is cell i in texture coordinates.
 */
public class LabelSheet extends BitmapTexture {
    private static final int CELL_WIDTH = 64;
    private static final int CELL_HEIGHT = 32;

    private final String[] labels;
    private final boolean vertical;

    public LabelSheet(final String[] labels, boolean vertical) {
        this.labels = labels;
        this.vertical = vertical;
        setBitmapProvider(new BitmapProvider() {
            @Override
            public Bitmap createBitmap() {
                // The ten digits side by side make a 640 x 32 bitmap; AM and PM one above the
                // other make a 64 x 64 bitmap.
                Bitmap bitmap = Bitmap.createBitmap(LabelSheet.this.vertical ? CELL_WIDTH : CELL_WIDTH * labels.length,
                        LabelSheet.this.vertical ? CELL_HEIGHT * labels.length : CELL_HEIGHT, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // The colour is read from the palette when the bitmap is made, not when the sheet
                // is built.
                paint.setColor(ClockThemeColorPalette.current.textColor);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(CELL_HEIGHT * 0.7f);
                for (int i = 0; i < labels.length; i++) {
                    RectF cell = getFrame(i);
                    // The fraction is scaled back to pixels: digit 0 centres at 0.05 * 640 = 32,
                    // and the baseline sits 8 px above the cell's bottom edge (32 - 8 = 24).
                    canvas.drawText(labels[i], cell.centerX() * bitmap.getWidth(),
                            cell.bottom * bitmap.getHeight() - CELL_HEIGHT * 0.25f, paint);
                }
                return bitmap;
            }
        });
    }

    public RectF getFrame(int index) {
        // Each cell takes an equal share of the sheet; index 1 of 2 in a vertical sheet is (0,
        // 0.5, 1, 1). The index isn't range-checked.
        float step = 1f / labels.length;
        return vertical ? new RectF(0, index * step, 1, (index + 1) * step)
                : new RectF(index * step, 0, (index + 1) * step, 1);
    }
}
