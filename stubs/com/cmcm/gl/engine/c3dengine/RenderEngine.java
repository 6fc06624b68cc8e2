// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): the 3-D engine's render loop; delayed work runs on the main thread here.
package com.cmcm.gl.engine.c3dengine;

import com.cmcm.gl.engine.GLEngine;

public class RenderEngine extends C3dEngine {

    private static final RenderEngine instance = new RenderEngine();

    public static RenderEngine getInstance() {
        return instance;
    }

    public void runDelayed(Runnable r, long delayMillis) {
        postDelayed(r, delayMillis);
    }

    public void requestRender() {
        GLEngine.getInstance().requestRender();
    }
}
