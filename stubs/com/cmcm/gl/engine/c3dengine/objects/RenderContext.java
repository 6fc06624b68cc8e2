// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): what an object is handed before it is drawn.
package com.cmcm.gl.engine.c3dengine.objects;

public class RenderContext {
}
