// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a 3-D object a touch can hit (short name).
package com.cmcm.gl.engine.c3dengine.g;

public interface f {
    f getHittingTarget(float spx, float spy, boolean recurse);
}
