// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a texture made from a bitmap, which it keeps.
package com.cmcm.gl.engine.texture;

import android.graphics.Bitmap;

public class BitmapTexture extends Texture {

    /** Hands the texture its bitmap when it is (re)loaded: getBitmap(), which by default makes it with createBitmap(). */
    public abstract static class BitmapProvider {
        public Bitmap getBitmap() {
            return createBitmap();
        }

        public Bitmap createBitmap() {
            return null;
        }
    }

    private BitmapProvider provider;

    public BitmapTexture() {
    }

    public BitmapTexture(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    public BitmapTexture(BitmapProvider provider) {
        setBitmapProvider(provider);
    }

    /** Sets the provider and loads its bitmap. */
    public void setBitmapProvider(BitmapProvider provider) {
        this.provider = provider;
        reload();
    }

    public void setBitmap(Bitmap bitmap) {
        data.setBitmap(bitmap);
    }

    public Bitmap getBitmap() {
        return data.getBitmap();
    }

    public void setWidth(int width) {
        data.setSize(width, data.getHeight());
    }

    public void setHeight(int height) {
        data.setSize(data.getWidth(), height);
    }

    /** Loads the bitmap again from the provider. */
    public void reload() {
        if (provider != null) {
            Bitmap bitmap = provider.getBitmap();
            if (bitmap != null) {
                setBitmap(bitmap);
            }
        }
    }
}
