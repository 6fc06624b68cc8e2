// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): something the engine recycles.
package com.cmcm.gl.engine.recycle;

public interface Recyclable {
    void recycle();
}
