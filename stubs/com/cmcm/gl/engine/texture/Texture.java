// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a texture: it keeps its data and id, no GL upload.
package com.cmcm.gl.engine.texture;

import com.cmcm.gl.engine.model.TextureData;

public class Texture {
    protected final TextureData data = new TextureData();

    public Texture() {
    }

    public Texture(int textureId) {
        data.setId(textureId);
    }

    public TextureData getData() {
        return data;
    }

    public void setTextureId(int textureId) {
        data.setId(textureId);
    }

    public int getTextureId() {
        return data.getId();
    }

    public int getWidth() {
        return data.getWidth();
    }

    public int getHeight() {
        return data.getHeight();
    }
}
