// Stand-in for the GL20 interface of the maker's libGDX fork (com.engine.gdx.graphics): the calls the game makes.
package com.engine.gdx.graphics;

public interface GLApi {
    void glClearColor(float red, float green, float blue, float alpha);

    void glClear(int mask);
}
