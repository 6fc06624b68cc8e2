/*
 * Places the icons and folders of one cell grid. setCellDimensions stores the cell size, which
 * onMeasure hands to each cell child's LayoutParams.setup before measuring it exactly at lp.width
 * by lp.height. onLayout then puts each child at lp.x, lp.y. getChildAt(x, y) finds a child by the
 * cells its span covers, so setCellDimensions has to run before the measure pass for sizes to be
 * other than zero.
 */
package com.telbenex.launcher;

import android.content.Context;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewGroup;

/**
 * The child of a {@link CellLayout} that holds its icons and folders and lays each one out on its cells.
 */
public class ShortcutAndWidgetContainer extends GLViewGroup {
    /**
     * Zero until setCellDimensions runs; onMeasure passes both to every non-floating child's
     * setup.
     */
    private int cellWidth;
    private int cellHeight;
    /**
     * Only stored and returned by getCountX; nothing in this class's layout reads it.
     */
    private int countX;

    public ShortcutAndWidgetContainer(Context context) {
        super(context);
    }

    void setCellDimensions(int cellWidth, int cellHeight, int countX) {
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.countX = countX;
    }

    /** The view whose cells cover (x, y), or null. */
    public GLView getChildAt(int x, int y) {
        // Scans in child order and returns the first match, so where spans overlap the earlier
        // child wins.
        for (int i = 0; i < getChildCount(); i++) {
            GLView child = getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            // Span ends are exclusive: a child at cellX 1 with cellHSpan 2 covers columns 1 and 2
            // but not 3.
            if (lp.cellX <= x && x < lp.cellX + lp.cellHSpan && lp.cellY <= y && y < lp.cellY + lp.cellVSpan) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            GLView child = getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            // A floating child is not fitted to cells: it gets the container's exact width and at
            // most its height, and onLayout keeps whatever size it measured.
            if (lp.isFloating) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
                continue;
            }
            lp.setup(cellWidth, cellHeight);
            child.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            GLView child = getChildAt(i);
            // GONE children are still measured above but are skipped here, so they get no
            // position.
            if (child.getVisibility() == GONE) {
                continue;
            }
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            if (lp.isFloating) {
                child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
            } else {
                child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
            }
        }
    }

    int getCountX() {
        return countX;
    }
}
