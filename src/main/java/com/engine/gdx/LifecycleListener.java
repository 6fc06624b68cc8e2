/*
 * Full application lifecycle; DelegatingListener forwards all of it except create to a Screen.
 */
package com.engine.gdx;

public interface LifecycleListener {

    void create();

    void resize(int width, int height);

    void pause();

    void render();

    void resume();

    void dispose();
}
