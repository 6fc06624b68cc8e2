// Stand-in for the obfuscated Gdx globals of the maker's libGDX fork (com.engine.gdx): graphics, files and gl, set by the backend stand-in.
package com.engine.gdx;

import com.engine.gdx.graphics.GLApi;

public class g {
    /** graphics */
    public static Graphics b;
    /** files */
    public static FileResolver e;
    /** gl */
    public static GLApi g;
}
