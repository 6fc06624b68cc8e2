// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): the context an effect prepares and draws in.
package com.cmcm.gl.engine.draw;

public interface DrawContext {
}
