// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): bitmap decoding under its short name.
package com.cmcm.gl.engine.c3dengine.j;

import android.content.Context;
import android.graphics.Bitmap;

import com.cmcm.gl.engine.c3dengine.bitmap.BitmapLoader;

public final class a_2 {

    private a_2() {
    }

    public static Bitmap a(Context context, int resId) {
        return BitmapLoader.decode(context, resId);
    }
}
