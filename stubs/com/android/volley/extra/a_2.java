// Stand-in for com.android.volley.extra.a_2 of the maker's Volley fork (no registry serves it): static image helpers.
package com.android.volley.extra;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;

public class a_2 {
    private a_2() {
    }

    /**
     * Shows a drawable resource id at once; a file or a URL string is loaded through
     * {@link ImageLoader#displayImage}.
     */
    public static void a(ImageView view, Object source, ImageView.ScaleType scaleType) {
        if (view == null || source == null) {
            return;
        }
        view.setScaleType(scaleType);
        if (source instanceof Integer) {
            view.setImageResource((Integer) source);
            return;
        }
        String url = source instanceof File ? ((File) source).getPath() : source.toString();
        ImageLoader.getInstance(view.getContext()).displayImage(view, url, 0, 0, scaleType);
    }

    /** The bitmap scaled to the given size (when both are positive), as a drawable. */
    public static Drawable a(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        if (width > 0 && height > 0 && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return new BitmapDrawable(bitmap);
    }
}
