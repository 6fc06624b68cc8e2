// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a flat rectangle mesh.
package com.cmcm.gl.engine.c3dengine.objects;

import com.cmcm.gl.engine.c3dengine.primitives.GridMesh;

public class Plane extends GridMesh {
    public Plane(float width, float height) {
        this(width, height, 1, 1);
    }

    public Plane(float width, float height, int segsW, int segsH) {
        super(width, height, segsW, segsH);
    }
}
