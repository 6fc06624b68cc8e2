// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): loads drawables.
package com.cmcm.gl.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class DrawableLoader {

    private DrawableLoader() {
    }

    public static Drawable load(Context context, int resId) {
        return context.getResources().getDrawable(resId, context.getTheme());
    }
}
