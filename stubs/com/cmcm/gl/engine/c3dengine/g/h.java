// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a plane under its short name.
package com.cmcm.gl.engine.c3dengine.g;

import com.cmcm.gl.engine.c3dengine.objects.Object3d;
import com.cmcm.gl.engine.c3dengine.objects.Plane;

public class h extends Plane implements f {

    public h(float width, float height) {
        super(width, height);
    }

    public h(float width, float height, int segsW, int segsH) {
        super(width, height, segsW, segsH);
    }

    @Override
    public f getHittingTarget(float spx, float spy, boolean recurse) {
        Object3d hit = hitTest(spx, spy);
        return hit == null ? null : this;
    }
}
