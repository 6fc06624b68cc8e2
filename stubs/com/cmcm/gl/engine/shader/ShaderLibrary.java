// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): the engine's shared shaders.
package com.cmcm.gl.engine.shader;

import com.cmcm.gl.engine.shader.program.VertexColorShader;

public final class ShaderLibrary {
    public static final VertexColorShader colorShader = new VertexColorShader();
    public static final VertexColorShader texturedColorShader = new VertexColorShader();
    public static final CurlShader curlShader = new CurlShader();

    /** The page-curl shader; it keeps its uniforms. */
    public static class CurlShader extends Shader {
        public float progress;
        public float offset;

        public void setProgress(float progress) {
            this.progress = progress;
        }

        public void setOffset(float offset) {
            this.offset = offset;
        }
    }

    private ShaderLibrary() {
    }
}
