// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): the gestures a 3-D object takes.
package com.cmcm.gl.engine.c3dengine.event;

import com.cmcm.gl.engine.c3dengine.objects.Object3d;

public class ObjectGestureListener extends GestureListener {
    public ObjectGestureListener(Object3d target) {
        super(target);
    }
}
