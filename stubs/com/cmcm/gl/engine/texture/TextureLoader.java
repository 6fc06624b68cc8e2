// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): loads bitmaps into textures; the texture keeps the bitmap and gets an id.
package com.cmcm.gl.engine.texture;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.model.TextureData;

import java.util.concurrent.atomic.AtomicInteger;

public final class TextureLoader {

    private static final AtomicInteger nextId = new AtomicInteger(1);

    private TextureLoader() {
    }

    /**
     * Gives the texture the bitmap and, if it has none, a new id. Nothing is uploaded, so the texture keeps the bitmap
     * and it is not recycled.
     */
    public static void load(TextureData texture, Bitmap bitmap, boolean recycle) {
        if (bitmap == null) {
            return;
        }
        texture.setBitmap(bitmap);
        if (texture.getId() == 0) {
            texture.setId(nextId.getAndIncrement());
        }
    }
}
