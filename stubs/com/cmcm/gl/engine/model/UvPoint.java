// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a texture coordinate.
package com.cmcm.gl.engine.model;

public class UvPoint {
    public float u;
    public float v;

    public UvPoint() {
    }

    public UvPoint(float u, float v) {
        this.u = u;
        this.v = v;
    }
}
