// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): the normal-map shader (not compiled here).
package com.cmcm.gl.engine.shader.custom.normal;

import com.cmcm.gl.engine.shader.Shader;

public class NormalMapShader extends Shader {
    /** How strongly the normal map shades. */
    public float getIntensity() {
        return 1f;
    }
}
