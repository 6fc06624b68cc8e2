// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a flat mesh of (segsW + 1) x (segsH + 1) points centred on its origin.
package com.cmcm.gl.engine.c3dengine.primitives;

import com.cmcm.gl.engine.c3dengine.objects.Vertices;
import com.cmcm.gl.engine.c3dengine.primitive.Object3D;
import com.cmcm.gl.engine.model.RgbaColor;

public class GridMesh extends Object3D {

    private float width;
    private float height;
    private final int segsW;
    private final int segsH;

    public GridMesh(float width, float height, int segsW, int segsH) {
        this(width, height, segsW, segsH, new RgbaColor(255, 255, 255, 255), false, false, false);
    }

    public GridMesh(float width, float height, int segsW, int segsH, RgbaColor color, boolean useUvs,
            boolean useNormals, boolean useOffset) {
        this.width = width;
        this.height = height;
        this.segsW = segsW;
        this.segsH = segsH;
        vertices = new Vertices((segsW + 1) * (segsH + 1));
        for (int row = 0; row <= segsH; row++) {
            for (int col = 0; col <= segsW; col++) {
                int index = row * (segsW + 1) + col;
                vertices.points().set(index, -width / 2 + col * width / segsW, -height / 2 + row * height / segsH, 0);
                vertices.uvs().set(index, (float) col / segsW, 1f - (float) row / segsH);
                vertices.colors().set(index, color.r / 255f, color.g / 255f, color.b / 255f, color.a / 255f);
            }
        }
    }

    public float width() {
        return width;
    }

    public float height() {
        return height;
    }

    public int segsW() {
        return segsW;
    }

    public int segsH() {
        return segsH;
    }

    /** Scales the points to a new width and height. */
    public void resize(float width, float height) {
        float sx = this.width == 0 ? 0 : width / this.width;
        float sy = this.height == 0 ? 0 : height / this.height;
        for (int i = 0; i < vertices.points().size(); i++) {
            com.cmcm.gl.engine.model.Position p = vertices.points().get(i);
            if (this.width == 0 || this.height == 0) {
                int row = i / (segsW + 1);
                int col = i % (segsW + 1);
                vertices.points().set(i, -width / 2 + col * width / segsW, -height / 2 + row * height / segsH, p.z);
            } else {
                vertices.points().set(i, p.x * sx, p.y * sy, p.z);
            }
        }
        this.width = width;
        this.height = height;
    }

    public void flipVerticalUV() {
        for (int i = 0; i < vertices.uvs().size(); i++) {
            vertices.uvs().set(i, vertices.uvs().getU(i), 1f - vertices.uvs().getV(i));
        }
    }

    public void moveAllPoints(float dx, float dy, float dz) {
        for (int i = 0; i < vertices.points().size(); i++) {
            com.cmcm.gl.engine.model.Position p = vertices.points().get(i);
            vertices.points().set(i, p.x + dx, p.y + dy, p.z + dz);
        }
    }
}
