/*
 * Lifecycle listener that forwards pause, resume, dispose, render and resize to the current Screen
 * and ignores them when none is set, leaving create to subclasses. render passes the delta time
 * from Engine.graphics, so that static must be assigned before rendering.
 */
package com.engine.gdx;

public abstract class DelegatingListener implements LifecycleListener {

    protected Screen screen;

    public void pause() {
        if (this.screen != null) {
            this.screen.pause();
        }
    }

    public void resume() {
        if (this.screen != null) {
            this.screen.resume();
        }
    }

    public void dispose() {
        if (this.screen != null) {
            this.screen.dispose();
        }
    }

    public void render() {
        if (this.screen != null) {
            this.screen.render(Engine.graphics.getDeltaTime());
        }
    }

    public void resize(int width, int height) {
        if (this.screen != null) {
            this.screen.resize(width, height);
        }
    }

    /**
     * The outgoing screen is paused, not disposed, so its resources are left to the caller; the
     * new screen is created and sized to the current graphics dimensions before its first render.
     */
    public void setScreen(Screen screen) {
        if (this.screen != null) {
            this.screen.pause();
        }
        this.screen = screen;
        if (this.screen != null) {
            this.screen.create();
            this.screen.resize(Engine.graphics.getWidth(), Engine.graphics.getHeight());
        }
    }
}
