// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): the GL state set before drawing; there is no GL context here.
package com.cmcm.gl.engine.util;

public final class RenderState {

    private RenderState() {
    }

    public static void prepare() {
    }

    public static void apply() {
    }
}
