// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): what a tween moves: position, rotation, scale and alpha.
package com.cmcm.gl.engine.c3dengine.animation.target;

import com.cmcm.gl.engine.model.Position;

public interface Animatable {
    Position position();

    Position rotation();

    Position scale();

    float alpha();

    void alpha(float alpha);

    /** Asks for a new frame after a change. */
    void invalidate();
}
