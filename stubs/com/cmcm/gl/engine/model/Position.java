// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a point or vector of the 3-D engine.
package com.cmcm.gl.engine.model;

public class Position {
    public float x;
    public float y;
    public float z;

    public Position() {
    }

    public Position(float x, float y, float z) {
        set(x, y, z);
    }

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Turns the point about the z axis by the given degrees. */
    public void rotate(float degrees) {
        double r = Math.toRadians(degrees);
        float cos = (float) Math.cos(r);
        float sin = (float) Math.sin(r);
        float nx = x * cos - y * sin;
        y = x * sin + y * cos;
        x = nx;
    }
}
