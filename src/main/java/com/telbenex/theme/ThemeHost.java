package com.telbenex.theme;

import android.opengl.GLSurfaceView;

/**
 * What a page effect draws for: the theme's render view, asked for a new frame while an effect
 * animates.
 */
public interface ThemeHost {
    GLSurfaceView getRenderView();
}
