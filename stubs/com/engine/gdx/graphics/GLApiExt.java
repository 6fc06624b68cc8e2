// Stand-in for the GL30 interface of the maker's libGDX fork (com.engine.gdx.graphics).
package com.engine.gdx.graphics;

public interface GLApiExt extends GLApi {
}
