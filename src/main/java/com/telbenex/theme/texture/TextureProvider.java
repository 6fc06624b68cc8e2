package com.telbenex.theme.texture;

import com.cmcm.gl.view.GLView;

/**
 * Hands the page effects a theme's own texture for a view instead of the view's render node.
 */
public interface TextureProvider {
    int getTextureId(GLView view);
}
