/*
 * A GL texture whose pixels come from IconRenderer: the first upload renders the item into a
 * bitmap and loads it into a new texture, and after requestRefresh the next upload re-renders into
 * the same texture. setItem must be called before the first upload.
 */
package com.telbenex.launcher;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.texture.GLTexture;
import com.cmcm.gl.engine.texture.TextureLoader;

public class IconLoadTask extends GLTexture {

    private LauncherItemKey item;
    /**
     * Set by requestRefresh and cleared once onUpload has re-rendered.
     */
    private boolean cancelled = false;

    public IconLoadTask() {
        super(0);
    }

    public void setItem(LauncherItemKey item) {
        this.item = item;
    }

    public void requestRefresh() {
        cancelled = true;
    }

    @Override
    public boolean isLoaded() {
        // A texture id of zero means no upload has produced a texture yet.
        return texture.getId() != 0;
    }

    @Override
    public void onUpload() {

        if (texture.getId() == 0) {
            Bitmap bitmap = IconRenderer.renderItem(item);
            setBitmap(bitmap);
            TextureLoader.load(texture, bitmap, false);
        } else {
            // re-render into the existing texture after a refresh request
            if (cancelled) {
                Bitmap bitmap = IconRenderer.renderItem(item);
                TextureLoader.load(texture, bitmap, false);
                cancelled = false;
            }
        }
    }
}
