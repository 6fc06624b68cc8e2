// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): the touches a 3-D object takes.
package com.cmcm.gl.engine.c3dengine.event;

import com.cmcm.gl.engine.c3dengine.objects.Object3d;

public class ObjectTouchListener extends GestureListener {
    public ObjectTouchListener(Object3d target) {
        super(target);
    }
}
