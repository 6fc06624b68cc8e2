// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): the 3-D engine's statics under their short names: n() its context, l() its scene, k() its scheduler.
package com.cmcm.gl.engine.c3dengine;

import android.content.Context;

public final class a_2 {

    /** The engine's scheduler: c() runs work on its thread (the main thread here). */
    public static final class Queue {
        public void c(Runnable r) {
            Engine3D.getScheduler().runOnGLThread(r);
        }
    }

    private static final Queue queue = new Queue();
    private static final Scene scene = new Scene();

    private a_2() {
    }

    public static Context n() {
        return Engine3D.getContext();
    }

    public static Scene l() {
        return scene;
    }

    public static Queue k() {
        return queue;
    }
}
