package com.telbenex.launcher.effect.animation;

import com.cmcm.gl.view.GLView;

/**
 * One icon of a page (or an open folder) an effect animates, with its cell.
 */
public class CellItem {
    public final GLView view;
    public final int cellX;
    public final int cellY;

    public CellItem(GLView view, int cellX, int cellY) {
        this.view = view;
        this.cellX = cellX;
        this.cellY = cellY;
    }
}
