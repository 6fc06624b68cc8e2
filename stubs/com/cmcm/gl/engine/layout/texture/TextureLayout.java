// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): the layers of a node's texture (their size, place and region), kept; nothing is drawn.
package com.cmcm.gl.engine.layout.texture;

import com.cmcm.gl.engine.render.Renderable;

public class TextureLayout {

    /** One layer: size, place (x, y, z) and source region (left, top, right, bottom). */
    public static class Layer {
        public boolean enabled = true;
        public final float[] values = new float[10];
    }

    private final Layer[] layers;
    private int width;
    private int height;

    public TextureLayout(int layerCount) {
        layers = new Layer[layerCount];
        for (int i = 0; i < layerCount; i++) {
            layers[i] = new Layer();
        }
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setLayer(int index, float width, float height, float x, float y, float z, float left, float top,
            float right, float bottom) {
        float[] v = {width, height, x, y, z, left, top, right, bottom};
        System.arraycopy(v, 0, layers[index].values, 0, v.length);
    }

    public void setLayerEnabled(int index, boolean enabled) {
        layers[index].enabled = enabled;
    }

    public boolean isLayerEnabled(int index) {
        return layers[index].enabled;
    }

    public int getLayerCount() {
        return layers.length;
    }

    /** Called by the engine when a node takes this layout. */
    public void onBind(Renderable renderable) {
    }
}
