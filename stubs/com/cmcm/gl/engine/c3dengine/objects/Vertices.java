// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): the vertex data of a mesh.
package com.cmcm.gl.engine.c3dengine.objects;

public class Vertices {
    private final Points points;
    private final Uvs uvs;
    private final Colors colors;

    public Vertices(int size) {
        points = new Points(size);
        uvs = new Uvs(size);
        colors = new Colors(size);
    }

    public Points points() {
        return points;
    }

    public Uvs uvs() {
        return uvs;
    }

    public Colors colors() {
        return colors;
    }
}
