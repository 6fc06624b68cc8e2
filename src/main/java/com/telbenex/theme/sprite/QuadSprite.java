/*
 * Draws a sprite either as a plain vertex-colored quad (texture id 0) or as a textured one. In the
 * plain case with a positive offset, it adds a thin vertical strip whose ends fade to transparent.
 * The strip is a separate eight-vertex mesh rebuilt in onSizeChanged from the sprite's height. It
 * reuses the sprite's final matrix in draw. setAlpha changes only the strip's opacity.
 */
package com.telbenex.theme.sprite;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cmcm.gl.engine.c3dengine.util.Units;
import com.cmcm.gl.engine.c3dengine.primitives.GridMesh;
import com.cmcm.gl.engine.model.Position;
import com.cmcm.gl.engine.model.RgbaColor;
import com.cmcm.gl.engine.shader.ShaderLibrary;
import com.cmcm.gl.engine.shader.program.VertexColorShader;
import com.cmcm.gl.engine.util.MatrixUtils;
import com.cmcm.gl.engine.util.RenderState;

import java.nio.Buffer;

public class QuadSprite extends BaseSprite {
    private float offset;
    private Position point = new Position();
    private final float[] tempMatrix = new float[16];
    /**
     * A 1×3 grid gives two columns by four rows, eight vertices, filled as pairs 0–1, 2–3, 4–5 and
     * 6–7 from bottom to top.
     */
    private GridMesh mesh = new GridMesh(0.0f, 0.0f, 1, 3, new RgbaColor(255, 255, 255, 255), false,
                           false, true);

    public QuadSprite() {
        super(true);
        // The outer pairs are transparent black and the inner pairs opaque white, so the strip is
        // solid in the middle and fades across its two end segments.
        mesh.vertices().colors().set(0, 0, 0, 0, 0);
        mesh.vertices().colors().set(1, 0, 0, 0, 0);
        mesh.vertices().colors().set(2, 1, 1, 1, 1);
        mesh.vertices().colors().set(3, 1, 1, 1, 1);
        mesh.vertices().colors().set(4, 1, 1, 1, 1);
        mesh.vertices().colors().set(5, 1, 1, 1, 1);
        mesh.vertices().colors().set(6, 0, 0, 0, 0);
        mesh.vertices().colors().set(7, 0,  0, 0, 0);
        mesh.useVBO(false);
    }

    @Override
    public void onSizeChanged(int w, int h) {
        // Rows sit delta below the bottom edge, d above the bottom, d below the top and delta
        // above the top. If toPixels gives 10 and 100 with h = 1000, the rows are at -1010, -900,
        // -100 and 10.
        float delta = Units.toPixels(5);
        float d = Units.toPixels(50);

        float h1 = -h - delta;
        float h2 = - h + d;
        float h3 = 0 - d;

        // Corners use x = ±2.5, making the strip 5 units wide and centred on the quad's left edge.
        // Each point passes through rotate with the offset field before it is stored.
        point.set(2.5f, h1, 0);
        point.rotate(offset);
        mesh.points().set(0, point);
        point.set(-2.5f, h1, 0);
        point.rotate(offset);
        mesh.points().set(1, point);

        point.set(2.5f, h2, 0);
        point.rotate(offset);
        mesh.points().set(2, point);
        point.set(-2.5f, h2, 0);
        point.rotate(offset);
        mesh.points().set(3, point);

        point.set(2.5f, h3, 0);
        point.rotate(offset);
        mesh.points().set(4, point);
        point.set(-2.5f, h3, 0);
        point.rotate(offset);
        mesh.points().set(5, point);

        point.set(2.5f, delta, 0);
        point.rotate(offset);
        mesh.points().set(6, point);
        point.set(-2.5f, delta, 0);
        point.rotate(offset);
        mesh.points().set(7, point);
        // Pushes the new points to the strip mesh's buffer.
        mesh.updatePointsVBO();
    }

    @Override
    public void draw(int index, float alpha, float offset, float[] mvp) {
        texture.setTextureId(index);
        prepareDraw(index, alpha, offset, width, height);
        VertexColorShader shader;

        // Texture id 0 selects the color-only shader and any other id the textured one. The shader
        // is set again on every draw.
        if (index == 0) {
            shader = ShaderLibrary.colorShader;
        } else {
            shader = ShaderLibrary.texturedColorShader;
        }
        setCustomShader(shader);
        RenderState.prepare();

        if (!drawShader()) {
            return;
        }

        // The sprite's own per-vertex colors feed the color attribute from the start of their
        // buffer, and the alpha attribute is fixed at 1 for every vertex.
        GLES20.glEnableVertexAttribArray(shader.maColorHandle);
        ((Buffer) vertices().colors().getBuffer()).position(0);
        GLES20.glVertexAttrib1f(shader.muAlphaHandle, 1.0f);
        GLES20.glVertexAttribPointer(shader.maColorHandle, 4,
                                     GLES20.GL_FLOAT, false, 0, vertices().colors().getBuffer());

        Matrix.setIdentityM(matrix, 0);
        MatrixUtils.translate(matrix, position().x, -position().y, position().z);
        MatrixUtils.translate(matrix, offsetX, -offsetY, offsetZ);
        MatrixUtils.rotate(matrix, rotation());
        MatrixUtils.scale(matrix, scale().x, scale().y, 1);
        MatrixUtils.translate(matrix, -offsetX, offsetY, -offsetZ);
        Matrix.multiplyMM(tempMatrix, 0, mvp, 0, matrix, 0);
        System.arraycopy(tempMatrix, 0, matrix, 0, 16);

        GLES20.glUniformMatrix4fv(getShader().muMVPMatrixHandle, 1, false, matrix, 0);
        drawElement();

        // The strip is drawn only with texture id 0, a positive offset argument and a shader that
        // binds, using the sprite's final matrix.
        if (offset > 0 && index == 0) {
            if (mesh.drawShader()) {
                GLES20.glUniformMatrix4fv(mesh.getShader().muMVPMatrixHandle, 1, false, matrix, 0);
                mesh.drawElement();
            }
        }

        // Disables the color array again so later draws do not read this buffer.
        GLES20.glDisableVertexAttribArray(shader.maColorHandle);
    }

    @Override
    public boolean hasTexture() {
        return true;
    }

    /**
     * Affects only the strip mesh, mapping 0–1 to 0–255.
     */
    public void setAlpha(float alpha) {
        mesh.alpha(alpha * 255);
    }
}
