// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): the callback of its hardware draw pass (never run here).
package com.cmcm.gl.view.callbacks;

import com.cmcm.gl.engine.view.GLCanvas;

public interface HardwareDrawCallback {
    void onHardwareDraw(GLCanvas canvas, int count, int width, int height);
}
