// Stand-in for Scaling of the maker's libGDX fork (com.engine.gdx.utils): the scaling the game asks for.
package com.engine.gdx.utils;

public enum Scaling {
    /** Scales the source to fill the target, ignoring the aspect ratio. */
    stretch
}
