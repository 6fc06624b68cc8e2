// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): the gestures a 3-D object takes; answers false unless overridden.
package com.cmcm.gl.engine.c3dengine.event;

import android.view.MotionEvent;

import com.cmcm.gl.engine.c3dengine.objects.Object3d;

public class GestureListener {

    protected final Object3d target;

    public GestureListener(Object3d target) {
        this.target = target;
    }

    public Object3d getTarget() {
        return target;
    }

    public boolean onDown(MotionEvent e) {
        return false;
    }

    public boolean onUp(MotionEvent e) {
        return false;
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public void onLongPress(MotionEvent e) {
    }
}
