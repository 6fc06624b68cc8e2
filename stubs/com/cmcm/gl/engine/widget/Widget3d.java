// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a 3-D widget: a group the host view sizes, frames and releases.
package com.cmcm.gl.engine.widget;

import com.cmcm.gl.engine.c3dengine.objects.Object3dContainer;

public class Widget3d extends Object3dContainer {

    /** The host view's size changed. */
    public void onSizeChange(float width, float height) {
    }

    /** The widget is let go by its host. */
    protected void onRelease() {
    }

    public void release() {
        onRelease();
    }
}
