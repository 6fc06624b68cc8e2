// Stand-in for the Audio interface of the maker's libGDX fork (com.engine.gdx); the game plays no sound through it.
package com.engine.gdx;

public interface Audio {
}
