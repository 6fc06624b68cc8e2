// Stand-in for Viewport of the maker's libGDX fork (com.engine.gdx.utils.viewport), the real-named twin of utils.c.b_2.
package com.engine.gdx.utils.viewport;

public abstract class Viewport extends com.engine.gdx.utils.c.b_2 {
    protected Viewport(float worldWidth, float worldHeight) {
        super(worldWidth, worldHeight);
    }
}
