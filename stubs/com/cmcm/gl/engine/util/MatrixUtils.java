// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): matrix helpers over android.opengl.Matrix.
package com.cmcm.gl.engine.util;

import android.opengl.Matrix;

import com.cmcm.gl.engine.model.Position;

public final class MatrixUtils {

    private MatrixUtils() {
    }

    public static void translate(float[] m, float x, float y, float z) {
        Matrix.translateM(m, 0, x, y, z);
    }

    public static void rotate(float[] m, float angle, float x, float y, float z) {
        Matrix.rotateM(m, 0, angle, x, y, z);
    }

    /** Turns about x, then y, then z by the rotation's degrees. */
    public static void rotate(float[] m, Position rotation) {
        if (rotation.x != 0) {
            Matrix.rotateM(m, 0, rotation.x, 1, 0, 0);
        }
        if (rotation.y != 0) {
            Matrix.rotateM(m, 0, rotation.y, 0, 1, 0);
        }
        if (rotation.z != 0) {
            Matrix.rotateM(m, 0, rotation.z, 0, 0, 1);
        }
    }

    public static void scale(float[] m, float x, float y, float z) {
        Matrix.scaleM(m, 0, x, y, z);
    }
}
