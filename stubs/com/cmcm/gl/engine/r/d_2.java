// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a point under its short names: a, b, c are x, y, z.
package com.cmcm.gl.engine.r;

import com.cmcm.gl.engine.model.Position;

public class d_2 extends Position {
    public float a;
    public float b;
    public float c;

    public d_2() {
    }

    public d_2(float a, float b, float c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
