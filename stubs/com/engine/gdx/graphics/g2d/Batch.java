// Stand-in for Batch of the maker's libGDX fork (com.engine.gdx.graphics.g2d), the real-named twin of a_2.
package com.engine.gdx.graphics.g2d;

public interface Batch extends a_2 {
}
