// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): the canvas of its hardware draw pass (never made here).
package com.cmcm.gl.engine.view;

public class GLCanvas {
}
