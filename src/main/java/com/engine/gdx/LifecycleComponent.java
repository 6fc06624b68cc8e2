/*
 * Something that can be paused, resumed and disposed, without create or render.
 */
package com.engine.gdx;

public interface LifecycleComponent {

    void dispose();

    void pause();

    void resume();
}
