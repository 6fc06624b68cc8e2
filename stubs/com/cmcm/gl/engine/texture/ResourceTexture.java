// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a texture decoded from a drawable or raw resource.
package com.cmcm.gl.engine.texture;

import android.content.Context;
import android.graphics.BitmapFactory;

public class ResourceTexture extends BitmapTexture {

    private final boolean scaled;

    public ResourceTexture(Context context, int resId) {
        this(context, resId, true);
    }

    public ResourceTexture(Context context, int resId, boolean scaled) {
        this.scaled = scaled;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = scaled;
        setBitmap(BitmapFactory.decodeResource(context.getResources(), resId, options));
    }

    public static ResourceTexture load(Context context, int resId) {
        return new ResourceTexture(context, resId, true);
    }

    public static ResourceTexture load(Context context, int resId, boolean scaled) {
        return new ResourceTexture(context, resId, scaled);
    }

    public static ResourceTexture fromResource(Context context, int resId) {
        return load(context, resId);
    }

    public boolean isScaled() {
        return scaled;
    }
}
