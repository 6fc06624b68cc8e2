// Stand-in for the obfuscated Viewport of the maker's libGDX fork: the world size it shows.
package com.engine.gdx.utils.c;

public abstract class b_2 {
    protected final float worldWidth;
    protected final float worldHeight;

    protected b_2(float worldWidth, float worldHeight) {
        this.worldWidth = worldWidth;
        this.worldHeight = worldHeight;
    }
}
