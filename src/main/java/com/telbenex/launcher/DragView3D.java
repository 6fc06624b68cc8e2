package com.telbenex.launcher;

import android.graphics.Bitmap;

import com.cmcm.gl.view.GLView;

/**
 * The dragged view of a home-screen item drawn by a view of its own (a 3-D item such as the boost icon): the item's
 * own view goes with the drag, and its badge is hidden until the drag ends.
 */
public class DragView3D extends DragView {
    private final GLView iconView;

    public DragView3D(Launcher launcher, Bitmap bitmap, int registrationX, int registrationY, int left, int top,
            int width, int height, float scale, GLView iconView) {
        super(launcher, bitmap, registrationX, registrationY, left, top, width, height, scale, iconView);
        this.iconView = iconView;
    }

    public GLView getIconView() {
        return iconView;
    }
}
