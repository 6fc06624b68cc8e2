/*
 * One screen's lifecycle, driven by DelegatingListener, with render receiving the frame delta.
 */
package com.engine.gdx;

public interface Screen {

    void create();

    void render(float delta);

    void resize(int width, int height);

    void resume();

    void dispose();

    void pause();
}
