// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): recycles objects later on the engine's thread (the main thread here).
package com.cmcm.gl.engine.recycle;

import com.cmcm.gl.engine.GLEngine;

public final class Recycler {

    private Recycler() {
    }

    public static void schedule(final Recyclable recyclable) {
        GLEngine.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                recyclable.recycle();
            }
        });
    }
}
