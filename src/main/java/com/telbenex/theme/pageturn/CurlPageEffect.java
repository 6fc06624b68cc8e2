/*
 * Renders page turns by morphing a textured 14×14 grid between a flat page and a curved shape
 * whose rows lie on a sphere. TexturedPageEffect's drawPair and drawStrip call renderPair and
 * renderStrip here. These resize the shared CurlMesh to the screen and then draw one or two pages
 * through CurlMesh.drawPage. drawPage takes the morph amount from the direction argument, loads
 * the texture id, builds the MVP matrix and draws with the curl shader. The grid geometry is
 * rebuilt only when the screen size changes, and vertex data is rewritten only when the morph
 * amount changes.
 */
package com.telbenex.theme.pageturn;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cmcm.gl.engine.c3dengine.primitives.GridMesh;
import com.cmcm.gl.engine.model.Position;
import com.cmcm.gl.engine.texture.Texture;
import com.cmcm.gl.engine.recycle.Recyclable;
import com.cmcm.gl.engine.shader.ShaderLibrary;
import com.cmcm.gl.engine.util.MatrixUtils;
import com.cmcm.gl.engine.util.RenderState;
import com.telbenex.theme.ThemeHost;
import com.telbenex.theme.effect.EffectDispatcher;

import java.nio.Buffer;
import java.util.ArrayList;

public class CurlPageEffect extends TexturedPageEffect implements Recyclable {
    private CurlMesh curl;

    public CurlPageEffect(ThemeHost host) {
        super(host);
        // Turning sorting on also creates the comparator that routes to compareItems below;
        // setDirty then marks the effect for update.
        setSorted(true);
        setFlat(true);
        curl = new CurlMesh();
        setDirty(true);
    }

    /**
     * Slots with progress <= 0 sort before slots with progress > 0, and slots on the same side
     * compare equal, so stable Collections.sort keeps their order; e.g. progresses [0.3, -0.2, 0]
     * become [-0.2, 0, 0.3].
     */
    @Override
    public int compareItems(EffectDispatcher.ViewSlot o1, EffectDispatcher.ViewSlot o2) {
        if ((o1.getProgress() > 0) == (o2.getProgress() > 0)) {
            return 0;
        } else if (o1.getProgress() > 0) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Draws one front-facing page at full opacity, with angle as the horizontal offset and
     * direction as the morph amount.
     */
    @Override
    public void renderPair(int texture, int screenWidth, int screenHeight, float angle, float direction, float[] matrix) {
        curl.resize(screenWidth, screenHeight);
        curl.drawPage(texture, true, 1, angle, direction, matrix);
    }

    @Override
    public void renderStrip(int texture1, int texture2, int screenWidth, int screenHeight, float angle, float direction,
                            float[] matrix) {
        curl.resize(screenWidth, screenHeight);

        // For a non-negative angle both pages face front, the second one unit lower than the
        // first; angle 0.3 gives offsets 0.3 and -0.7.
        if (angle >= 0) {
            curl.drawPage(texture1, true, 1, angle, direction, matrix);
            curl.drawPage(texture2, true, 1, angle-1, direction, matrix);
        } else {
            // 接近边缘时逐渐淡出
            float alpha1 = 1;
            // Alpha falls linearly from 1 to 0 as the magnitude goes from 0.75 to 1: a = 0.9 gives
            // 1 - 0.15 / 0.25 = 0.4.
            float a = Math.abs(angle) ;
            if (a > 0.75) {
                alpha1 = 1 - (a - 0.75f) / 0.25f;
            }
            // Negative angles draw both pages back-facing, because drawPage turns them 180° about
            // Y, and shift the first page to angle + 1; angle -0.4 places it at 0.6 and the second
            // page at -0.4.
            curl.drawPage(texture1, false, alpha1, angle+1, direction, matrix);

            float alpha2 = 1;
            // The second fade uses |angle + 1|: angle -0.1 gives 0.9 and an alpha2 of 0.4.
            a=Math.abs(angle+1);
            if (a > 0.75) {
                alpha2 = 1 - (a - 0.75f) / 0.25f;
            }
            curl.drawPage(texture2, false, alpha2, angle, direction, matrix);
        }
    }


    /**
     * Grid mesh that blends each vertex between a flat page (bottomVertices) and a curved shape
     * (topVertices) by the progress value, then writes the result into the mesh's point buffer.
     */
    public static class CurlMesh extends GridMesh {
        public static final int COLS = 14;
        public static final int ROWS = 14;

        private Texture texture;
        private ArrayList<Position> topVertices;
        private ArrayList<Position> bottomVertices;
        private float[] matrix = new float[16];

        private float radius, radiusSq;

        /**
         * One vertex per grid corner, 15 × 15 = 225, with three floats each in vertexData.
         */
        private int gridCount = (COLS + 1) * (ROWS + 1);
        private float[] vertexData = new float[3 * gridCount];
        private float progress = -1.0f;
        /**
         * Static, so all CurlMesh instances share it and the latest resize of any instance sets
         * it.
         */
        public static float shadowSize;

        private float lastWidth, lastHeight;

        public CurlMesh() {
            super(0, 0, COLS, ROWS);
            setCustomShader(ShaderLibrary.curlShader);
            topVertices = new ArrayList<Position>();
            bottomVertices = new ArrayList<Position>();
            useVBO(false);
            // Keeps pages turned 180° about Y in drawPage visible as well.
            doubleSidedEnabled(true);
            // Id 0 is only the initial value; drawPage sets the real texture id on every draw.
            texture = new Texture(0);
            texture(texture);

            topVertices = new ArrayList<Position>();
            for (int i = 0; i < gridCount; ++i) {
                topVertices.add(new Position());
                bottomVertices.add(new Position());
            }
        }

        /**
         * @param width
         *            width
         * @param height
         *            height
         */
        public void resize(int width, int height) {
            if (lastWidth != width || lastHeight != height) {
                lastWidth = width;
                lastHeight = height;
                // Radius is half the width. For width 1080, radius is 540 and shadowSize is 54,
                // and the rows run from z = 486 down to -486 in steps of 972 / 14 ≈ 69.4. Because
                // ROWS equals COLS, the last row lands exactly at -(radius - shadowSize).
                radius = width / 2.0f;
                shadowSize = radius * 0.1f;
                radiusSq = radius * radius;

                float z = radius - shadowSize;

                float delta_z = (radius * 2 - shadowSize * 2) / COLS;
                float y = height / 2.0f;
                float delta_y = height / (float) ROWS;
                float left = -width / 2.0f;
                float delta_x = width / (float) COLS;
                for (int i = 0; i < ROWS + 1; i++) {
                    // Each row is the sphere's cross-section at height z, a circle of radius
                    // sqrt(radius² - z²); z = 486 with radius 540 gives about 235.4.
                    float r = (float) Math.sqrt(radiusSq - z * z);
                    double angle = 0;
                    double delta_a = Math.PI / COLS;
                    int start = i * (COLS + 1);
                    for (int k = 0; k < COLS + 1; k++) {
                        // Curved vertex k of a row sits at angle k·π/14 on a half circle, so x
                        // runs from +r to -r; the row height z is stored as y.
                        Position t = topVertices.get(start + k);
                        t.y = z;
                        t.x = (float) (r * Math.cos(angle));
                        t.z =
                                (float) (r * Math
                                        .sin(angle));

                        // The flat grid is filled in reverse column order, so column j lands at x
                        // = width/2 - j·delta_x. That lines it up with curved column j, and both
                        // run from the +x side to the -x side.
                        Position b = bottomVertices.get(start + COLS - k);
                        b.x = left + k * delta_x;
                        b.y = y;

                        angle = angle + delta_a;
                    }
                    z = z - delta_z;
                    y = y - delta_y;
                }

                // Resetting to -1 forces setProgress(0) to rewrite the buffer with the flat page.
                // Without the reset, a mesh already at progress 0 would keep vertex data from the
                // old size.
                progress = -1.0f;
                setProgress(0);
            }
        }

        /**
         * @param index
         *            the texture
         */
        public void drawPage(int index, boolean front, float alpha, float offset, float direction, float[] m) {
            // direction is the morph amount: 0 is the flat page and 1 is the curved shape.
            setProgress(direction);
            alpha(alpha * 255);
            texture.setTextureId(index);

            RenderState.prepare();
            // If the shader cannot be bound, nothing is drawn and no uniforms are set.
            if (!drawShader()) {
                return;
            }

            Matrix.setIdentityM(matrix, 0);
            MatrixUtils.translate(matrix, offset * -1, 0, 0);
            // The curl shader receives the negated offset and the current progress as uniforms.
            ShaderLibrary.curlShader.setOffset(offset * -1);
            ShaderLibrary.curlShader.setProgress(progress);
            // The caller's 16-float matrix becomes the starting transform for the steps below.
            System.arraycopy(m, 0, matrix, 0, 16);
            Matrix.translateM(matrix, 0, lastWidth / 2, -lastHeight / 2, 0);
            // Shrinks the page as it curls: progress 0 keeps scale 1, 0.5 gives 0.9 and 1 gives
            // 0.8.
            float scale = 1 - progress * 0.2f;
            Matrix.scaleM(matrix, 0, scale, scale, 1f);
            // Back pages are turned 180° about the Y axis; front pages get a zero rotation.
            if (front) {
                MatrixUtils.rotate(matrix, 0, 0, 1, 0);
            } else {
                MatrixUtils.rotate(matrix, 180, 0, 1, 0);
            }
            GLES20.glUniformMatrix4fv(getShader().muMVPMatrixHandle, 1, false, matrix, 0);

            drawElement();
        }

        /**
         * @param progress
         *            the progress to set
         */
        public void setProgress(float progress) {
            // Interpolates each vertex linearly, so b.x = 100 and t.x = 300 at progress 0.5 give
            // 200. Values outside 0..1 extrapolate beyond the two shapes.
            if (this.progress != progress) {
                this.progress = progress;
                // The loop count comes from the mesh's point count, while the vertex lists and
                // vertexData are sized to gridCount.
                int length = points().size();
                for (int i = 0; i < length; i++) {
                    Position b = bottomVertices.get(i);
                    Position t = topVertices.get(i);
                    int start = i * 3;
                    vertexData[start] = b.x + (t.x - b.x) * progress;
                    vertexData[start + 1] = b.y + (t.y - b.y) * progress;
                    vertexData[start + 2] = b.z + (t.z - b.z) * progress;
                }
                ((Buffer) points().getBuffer()).position(0);
                points().getBuffer().put(vertexData);
            }
        }
    }
}
