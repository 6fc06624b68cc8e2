// Stand-in for the obfuscated Action of the maker's libGDX fork (scene2d): a step applied to its actor each act until it is done.
package com.engine.gdx.e.a;

public abstract class a_2 {
    protected b_2 actor;

    public void setActor(b_2 actor) {
        this.actor = actor;
    }

    /** Advances the action; true when it has finished. */
    public abstract boolean act(float delta);

    public void restart() {
    }
}
