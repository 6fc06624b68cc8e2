// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): something the engine renders.
package com.cmcm.gl.engine.render;

public interface Renderable {
}
