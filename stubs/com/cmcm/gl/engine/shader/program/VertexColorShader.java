// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): the vertex-colour shader (not compiled here, its handles stay -1).
package com.cmcm.gl.engine.shader.program;

import com.cmcm.gl.engine.shader.Shader;

public class VertexColorShader extends Shader {
    public int maColorHandle = -1;
    public int muAlphaHandle = -1;
}
