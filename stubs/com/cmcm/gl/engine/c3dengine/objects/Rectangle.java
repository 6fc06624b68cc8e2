// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a flat rectangle (a plane of one cell).
package com.cmcm.gl.engine.c3dengine.objects;

public class Rectangle extends Plane {
    public Rectangle(float width, float height) {
        super(width, height);
    }

    public Rectangle(float width, float height, boolean flipUv) {
        super(width, height);
        if (flipUv) {
            flipVerticalUV();
        }
    }
}
