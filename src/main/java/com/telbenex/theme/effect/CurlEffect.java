/*
 * Draws a page as a 15x15 vertex mesh that blends between a flat grid and a curled shape lying on
 * a sphere, then turns, shrinks and fades it through a model matrix. drawPair first calls resize,
 * which rebuilds both vertex sets only when the size changes, and then draws a frame. Each frame
 * blends the vertices linearly between the two sets and skips the work when the blend factor is
 * unchanged.
 */
package com.telbenex.theme.effect;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cmcm.gl.engine.c3dengine.objects.Plane;
import com.cmcm.gl.engine.model.Position;
import com.cmcm.gl.engine.data.TextureRef;
import com.cmcm.gl.engine.util.MatrixUtils;
import com.cmcm.gl.engine.util.RenderState;
import com.telbenex.theme.ThemeHost;
import com.telbenex.theme.pageturn.PageEffect;

import java.nio.Buffer;
import java.util.ArrayList;

public class CurlEffect extends PageEffect {

    public CurlEffect(ThemeHost controller) {
        super(controller);
    }

    @Override
    public void drawPair(int textureId, int width, int height, float mOffsetX, float mOffsetY, float[] matrix) {
        // drawFrame takes mOffsetX as its progress and mOffsetY as the curl factor for the vertex
        // blend.
        curlMesh.resize(width, height);
        curlMesh.drawFrame(textureId, mOffsetX, mOffsetY, matrix);
    }

    private CurlMesh curlMesh = new CurlMesh();

    public static class CurlMesh extends Plane {
        /**
         * The 15 samples per row run from 32° to 148°, since (180° - 64°) / 14 is about 8.29° per
         * step; angleStep is computed once at class load, so later changes to startAngle do not
         * change it.
         */
        public static double startAngle = Math.toRadians(32.0);
        public static final double angleStep = (Math.PI - startAngle * 2.0) / 14.0;
        /**
         * Static, so all CurlMesh instances share it, and each resize overwrites it with a tenth
         * of that mesh's half width.
         */
        public static float curlOffset;
        private float radiusSquared;
        private float width;
        private float height;
        private float halfWidth;
        private float[] matrix = new float[16];
        /**
         * Holds the last blend factor; setting it to -1 makes the next updateVertices call rewrite
         * the buffer.
         */
        private float lastProgress = -1;
        private ArrayList<Position> frontPoints = new ArrayList<Position>();
        private ArrayList<Position> backPoints = new ArrayList<Position>();
        private float[] vertexData = new float[points().size() * 3];
        private TextureRef texture;

        public CurlMesh() {
            // resize indexes 225 points, so this grid must yield 15x15 vertices; field
            // initializers run after this constructor, so points() is already sized when
            // vertexData is allocated.
            super(0, 0, 14, 14);
            useVBO(false);
            doubleSidedEnabled(true);
            texture = new TextureRef(0);
            texture(texture);
            frontPoints = new ArrayList<Position>();
            for (int i = 0; i < points().size(); i++) {
                frontPoints.add(new Position());
                backPoints.add(new Position());
            }
        }

        public void resize(int width, int height) {
            // Rebuilds only on a size change; e.g. width 200 gives halfWidth 100, curlOffset 10
            // and a first row at y 90 with arc radius sqrt(10000 - 8100) ≈ 43.6, and the rows are
            // 180 / 14 ≈ 12.86 apart, down to -90.
            if (this.width != width || this.height != height) {
                this.width = width;
                this.height = height;
                halfWidth = width / 2.0f;
                curlOffset = halfWidth * 0.1f;

                radiusSquared = halfWidth * halfWidth;
                float frontradius = halfWidth - curlOffset;
                float radiusStep = (halfWidth * 2.0f - curlOffset * 2.0f) / 14.0f;

                float frontY = height / 2.0f;
                float yStep = height / 14.0f;
                float frontX = -width / 2.0f;
                float xStep = width / 14.0f;

                // 15x15 个顶点: 卷曲后的位置和平铺时的位置
                for (int i = 0; i < 15; i++) {
                    // Each row is a circle of latitude on a sphere of radius halfWidth, so the
                    // arcs narrow toward the top and bottom rows.
                    float frontZ = (float) Math.sqrt(radiusSquared - frontradius * frontradius);
                    double angle = startAngle;

                    for (int j = 0; j < 15; j++) {
                        Position front = frontPoints.get(i * 15 + j);
                        front.y = frontradius;
                        front.x = (float) (Math.cos(angle) * frontZ);
                        front.z = (float) (Math.sin(angle) * frontZ);
                        angle += angleStep;

                        // Flat points are stored in reverse column order, so curl column j pairs
                        // with grid column 14 - j; x runs from -width/2 to width/2 and y from
                        // height/2 down to -height/2.
                        Position back = backPoints.get(i * 15 + (15 - j - 1));
                        back.x = j * xStep + frontX;
                        back.y = frontY;
                    }
                    frontradius -= radiusStep;
                    frontY -= yStep;
                }

                // Resetting lastProgress makes updateVertices(0) write the flat grid even if 0 was
                // the last factor.
                lastProgress = -1;
                updateVertices(0);
            }
        }

        public void drawFrame(int textureId, float progress, float mOffsetX, float[] matrix) {
            updateVertices(mOffsetX);
            texture.setId(textureId);
            alpha(255.0f * (1 - Math.abs(progress)));
            RenderState.apply();

            if (drawShader()) {
                // model matrix
                System.arraycopy(matrix, 0, this.matrix, 0, 16);

                // The matrix was copied so the caller's array stays unchanged; the mesh is
                // centered on its origin, so this moves it to the page center. A factor of 1 then
                // scales it to 0.8, and progress 0.5 turns it 90° about Y.
                Matrix.translateM(this.matrix, 0, width / 2, -height / 2, 0);

                float scale = 1.0f - 0.2f * mOffsetX;
                Matrix.scaleM(this.matrix, 0, scale, scale, 1.0f);
                MatrixUtils.rotate(this.matrix, 180f * progress, 0, 1, 0);
                GLES20.glUniformMatrix4fv(getShader().muMVPMatrixHandle, 1, false,
                        this.matrix, 0);
                drawElement();
            }
        }

        private void updateVertices(float offset) {

            if (lastProgress == offset) {
                return;
            }

            lastProgress = offset;

            // update vertex
            final int count = points().size();
            for (int i = 0; i < count; i++) {
                final Position back = backPoints.get(i);
                final Position front = frontPoints.get(i);
                int offset3 = i * 3;
                // Linear blend: factor 0 gives the flat grid, 1 the curl, and 0.5 the point
                // halfway between.
                vertexData[offset3] = back.x + (front.x - back.x) * offset;
                vertexData[offset3 + 1] = back.y + (front.y - back.y) * offset;
                vertexData[offset3 + 2] = back.z + (front.z - back.z) * offset;
            }

            ((Buffer) points().buffer()).position(0);
            points().buffer().put(vertexData);
        }
    }
}
