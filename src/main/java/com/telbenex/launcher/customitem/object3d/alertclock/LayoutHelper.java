package com.telbenex.launcher.customitem.object3d.alertclock;

import com.cmcm.gl.engine.c3dengine.objects.Object3d;

/**
 * Lays out one 3-D object of the clock widget; it holds the object it lays out.
 */
public class LayoutHelper {
    private final Object3d target;

    public LayoutHelper(Object3d target) {
        this.target = target;
    }
}
