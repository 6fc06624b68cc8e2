// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): more shared shaders of the engine.
package com.cmcm.gl.engine.shader;

import com.cmcm.gl.engine.color.Color4;

public final class Shaders {

    /** Draws a ring; it keeps its uniforms. */
    public static class RingShader extends Shader {
        public Color4 color;
        public float unitSize;
        public float offsetX;
        public float offsetY;

        public void setColor(Color4 color) {
            this.color = color;
        }

        public void setUnitSize(float unitSize) {
            this.unitSize = unitSize;
        }

        public void setOffsetX(float offsetX) {
            this.offsetX = offsetX;
        }

        public void setOffsetY(float offsetY) {
            this.offsetY = offsetY;
        }
    }

    public static final RingShader ringShader = new RingShader();

    private Shaders() {
    }
}
