// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): the 3-D engine under its other name.
package com.cmcm.gl.engine.c3dengine;

import com.cmcm.gl.engine.GLEngine;

public class Engine extends C3dEngine {

    private static final Engine instance = new Engine();

    public static Engine getInstance() {
        return instance;
    }

    public void requestRender() {
        GLEngine.getInstance().requestRender();
    }
}
