package com.telbenex.launcher;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;


/**
 * An app icon's bitmap as a drawable of the icon size.
 */
public class IconDrawable extends BitmapDrawable {
    public IconDrawable(Bitmap bitmap) {
        super(LauncherHolder.getInstance().getContext().getResources(), bitmap);
        int size = IconUtils.getIconSize();
        setBounds(0, 0, size, size);
    }
}
