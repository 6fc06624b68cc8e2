// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a texture whose bitmap is uploaded on the GL thread (kept, not uploaded).
package com.cmcm.gl.engine.texture;

import com.cmcm.gl.engine.model.TextureData;

public class GLTexture extends BitmapTexture {

    protected final TextureData texture = data;

    public GLTexture(int textureId) {
        super();
        setTextureId(textureId);
    }

    public boolean isLoaded() {
        return texture.getId() != 0;
    }

    /** The engine calls this on its GL thread to upload the bitmap. */
    public void onUpload() {
    }
}
