// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a cube map texture, kept as its bitmap.
package com.cmcm.gl.engine.texture;

public class CubemapTexture extends BitmapTexture {
    public CubemapTexture(BitmapProvider provider) {
        super(provider);
    }
}
