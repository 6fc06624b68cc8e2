/*
 * Draws a textured rectangle whose model matrix places it at its position. It then rotates and
 * scales it around an offset pivot before applying the caller's MVP matrix. Subclasses get two
 * hooks: setSize rewrites the four corners and then calls onSizeChanged, and draw calls
 * prepareDraw before binding the shader.
 */
package com.telbenex.theme.sprite;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cmcm.gl.engine.c3dengine.primitives.GridMesh;
import com.cmcm.gl.engine.model.RgbaColor;
import com.cmcm.gl.engine.texture.Texture;
import com.cmcm.gl.engine.util.MatrixUtils;
import com.cmcm.gl.engine.util.RenderState;

public class BaseSprite extends GridMesh {

    protected Texture texture;
    protected float offsetX;
    protected float offsetY;
    protected float offsetZ;
    protected float width = 0;
    protected float height = 0;
    protected float[] matrix = new float[16];
    private final float[] tempMatrix = new float[16];

    public BaseSprite() {
        this(false);
    }

    public BaseSprite(boolean useOffset) {
        // A one-cell grid, so the rectangle has four corner points.
        super(0.0f, 0.0f, 1, 1,
              new RgbaColor(255, 50, 0, 100), false, false, useOffset);
        useVBO(false);
        flipVerticalUV();
        texture = new Texture(0);
        texture(texture);
    }

    public void setSize(int w, int h) {
        // Corners change only when the size differs. The quad spans x 0..w and y -h..0, placing
        // its top-left corner at the origin.
        if (width != w || height != h) {
            width = w;
            height = h;
            points().set(0, w, -h, 0);
            points().set(1, 0, -h, 0);
            points().set(2, w, 0, 0);
            points().set(3, 0, 0, 0);
            onSizeChanged(w, h);
        }
    }

    public void onSizeChanged(int w, int h) {
    }

    public void draw(int index, float alpha, float offset, float[] mvp) {
        texture.setTextureId(index);
        prepareDraw(index, alpha, offset, width, height);

        RenderState.prepare();

        if (!drawShader()) {
            return;
        }
        Matrix.setIdentityM(matrix, 0);
        // y is negated so a positive position().y moves the sprite down.
        MatrixUtils.translate(matrix, position().x, -position().y, position().z);
        // Translating to the pivot, rotating and scaling, then translating back makes rotation and
        // scale act around (offsetX, offsetY, offsetZ) instead of the origin.
        MatrixUtils.translate(matrix, offsetX, -offsetY, offsetZ);
        MatrixUtils.rotate(matrix, rotation());
        MatrixUtils.scale(matrix, scale().x, scale().y, 1);
        MatrixUtils.translate(matrix, -offsetX, offsetY, -offsetZ);
        // The product goes to a separate array because Matrix.multiplyMM leaves the result
        // undefined when it overlaps an input.
        Matrix.multiplyMM(tempMatrix, 0, mvp, 0, matrix, 0);
        System.arraycopy(tempMatrix, 0, matrix, 0, 16);
        GLES20.glUniformMatrix4fv(getShader().muMVPMatrixHandle, 1, false, matrix, 0);
        drawElement();
    }

    /**
     * Hook called with the draw arguments before the shader is bound; empty here.
     */
    public void prepareDraw(int index, float alpha, float offset, float width, float height) {

    }

    public void setOffsetX(float offX) {
        offsetX = offX;
    }

    public void setOffsetY(float offY) {
        offsetY = offY;
    }
}
