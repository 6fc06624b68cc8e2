// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): the data of a loaded texture (its bitmap and size; no GL upload).
package com.cmcm.gl.engine.model;

import android.graphics.Bitmap;

public class TextureData {
    private Bitmap bitmap;
    private int width;
    private int height;
    private int id;

    public TextureData() {
    }

    public TextureData(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
