// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a colour, kept as one ARGB int.
package com.cmcm.gl.engine.color;

public class Color4 {
    public int argb;

    public Color4() {
        argb = 0xFFFFFFFF;
    }

    public Color4(int r, int g, int b, int a) {
        argb = android.graphics.Color.argb(a, r, g, b);
    }

    public void set(int argb) {
        this.argb = argb;
    }

    /** Sets the alpha, 0 to 1. */
    public void setAlpha(float alpha) {
        argb = (Math.round(alpha * 255) << 24) | (argb & 0xFFFFFF);
    }
}
