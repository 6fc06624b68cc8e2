// Stand-in for the Graphics interface of the maker's libGDX fork (com.engine.gdx): frame time and surface size.
package com.engine.gdx;

public interface Graphics {
    float getDeltaTime();

    int getWidth();

    int getHeight();
}
