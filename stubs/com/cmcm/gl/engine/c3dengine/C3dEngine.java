// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): the 3-D engine; work posted to its GL thread runs on the main thread here.
package com.cmcm.gl.engine.c3dengine;

import com.cmcm.gl.engine.GLEngine;

public class C3dEngine {

    private static final C3dEngine instance = new C3dEngine();

    public static C3dEngine getInstance() {
        return instance;
    }

    public void post(Runnable r) {
        GLEngine.getInstance().getHandler().post(r);
    }

    public void postDelayed(Runnable r, long delayMillis) {
        GLEngine.getInstance().getHandler().postDelayed(r, delayMillis);
    }

    public void queueEvent(Runnable r) {
        post(r);
    }

    public void runOnGLThread(Runnable r) {
        post(r);
    }

    public void removeCallbacks(Runnable r) {
        GLEngine.getInstance().getHandler().removeCallbacks(r);
    }
}
