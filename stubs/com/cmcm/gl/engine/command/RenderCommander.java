// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a draw command that renders one 3-D object.
package com.cmcm.gl.engine.command;

import com.cmcm.gl.engine.c3dengine.objects.Object3d;

public class RenderCommander extends DrawCommander {

    private Object3d renderer;
    private int mode;

    public void setRenderer(Object3d renderer) {
        this.renderer = renderer;
    }

    public Object3d getRenderer() {
        return renderer;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
