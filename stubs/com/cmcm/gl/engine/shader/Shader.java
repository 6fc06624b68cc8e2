// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a shader program; none is compiled here, so its handles stay -1.
package com.cmcm.gl.engine.shader;

public class Shader {
    public int muMVPMatrixHandle = -1;

    /** Binds the program; there is no GL context here, so it never binds. */
    public boolean use() {
        return false;
    }
}
