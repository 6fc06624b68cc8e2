package com.telbenex.launcher.ah.theme;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.texture.BitmapTexture;

/** An empty (transparent) texture: a sprite that shows nothing until content comes. */
public class BlankTexture extends BitmapTexture {

    public BlankTexture() {
        super(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
    }
}
