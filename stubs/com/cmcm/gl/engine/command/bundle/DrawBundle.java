// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): what a draw command is handed: its matrix and the caller's params.
package com.cmcm.gl.engine.command.bundle;

public class DrawBundle {
    public final float[] matrix = new float[16];
    public Object params;
}
