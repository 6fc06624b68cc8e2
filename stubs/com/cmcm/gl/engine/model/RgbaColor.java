// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a colour of 0-255 channels.
package com.cmcm.gl.engine.model;

public class RgbaColor {
    public int r;
    public int g;
    public int b;
    public int a;

    public RgbaColor(int r, int g, int b, int a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }
}
