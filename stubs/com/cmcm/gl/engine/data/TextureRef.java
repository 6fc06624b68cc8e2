// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a texture known by its GL id only.
package com.cmcm.gl.engine.data;

import com.cmcm.gl.engine.texture.Texture;

public class TextureRef extends Texture {
    public TextureRef(int id) {
        super(id);
    }

    public void setId(int id) {
        setTextureId(id);
    }
}
