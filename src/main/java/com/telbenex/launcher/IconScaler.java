package com.telbenex.launcher;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Icons at the size the user chose for the home screen (the icon size setting).
 */
public class IconScaler {

    public static Drawable createScaledDrawable(Bitmap bitmap) {
        int size = IconUtils.getIconSize();
        Bitmap scaled = size > 0 ? Bitmap.createScaledBitmap(bitmap, size, size, true) : bitmap;
        return new BitmapDrawable(LauncherHolder.getInstance().getContext().getResources(), scaled);
    }
}
