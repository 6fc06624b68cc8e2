// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a 3-D scene: its root group and the textures it frees.
package com.cmcm.gl.engine.c3dengine;

import com.cmcm.gl.engine.c3dengine.objects.Object3dContainer;
import com.cmcm.gl.engine.model.TextureData;

public class Scene {

    private final Object3dContainer root = new Object3dContainer();

    public Object3dContainer root() {
        return root;
    }

    /** Frees a texture of the scene: its bitmap is let go. */
    public void release(TextureData texture) {
        if (texture != null) {
            texture.setBitmap(null);
        }
    }
}
