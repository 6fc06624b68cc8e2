package com.telbenex.launcher.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A full-screen theme preview: the picture fits the screen, over the loading background until it
 * has come.
 */
public class ThemeImageView extends ImageView {
    public ThemeImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
        if (bitmap != null) {
            setBackgroundResource(0);
        }
    }
}
