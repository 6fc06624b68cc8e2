/*
 * Base class whose methods all return empty defaults (null, false or nothing) except getViewLayer,
 * so a theme subclass overrides only what its wallpaper needs.
 */
package com.telbenex.theme.effect2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.cmcm.gl.view.GLView;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class is implemented by the theme to create a custom wallpaper
 */
public abstract class WallpaperEffect {

    /**
     * Returns the layer id of the view's render node layer, or 0 when no view is given.
     */
    public int getViewLayer(GLView glView) {
        return glView != null ? glView.getRenderNode().getLayer().getLayerId() : 0;
    }

    public Rect getBitmapBounds(Bitmap bitmap) {
        return null;
    }

    public Runnable createDrawTask(boolean force, int orientation) {
        return null;
    }

    public void loadFromStream(Context context, boolean gl, InputStream stream, int rotation, int quality, boolean flag, boolean render) throws IOException {
    }

    public boolean applyBitmap(Context context, Bitmap bitmap, boolean force, boolean flag, boolean gl) {
        return false;
    }
}
