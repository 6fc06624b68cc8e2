// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a drawable that shows the wallpaper behind a panel (the wallpaper image, centre-cropped to its bounds).
package com.cmcm.gl.graphics.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class WallpaperBackgroundDrawable extends Drawable {

    private final Drawable wallpaper;

    public WallpaperBackgroundDrawable(Drawable wallpaper) {
        this.wallpaper = wallpaper;
    }

    public WallpaperBackgroundDrawable(Bitmap wallpaper) {
        this(wallpaper == null ? null : new BitmapDrawable(null, wallpaper));
    }

    @Override
    public void draw(Canvas canvas) {
        if (wallpaper == null) {
            return;
        }
        Rect bounds = getBounds();
        int w = Math.max(1, wallpaper.getIntrinsicWidth());
        int h = Math.max(1, wallpaper.getIntrinsicHeight());
        float scale = Math.max((float) bounds.width() / w, (float) bounds.height() / h);
        int sw = Math.round(w * scale);
        int sh = Math.round(h * scale);
        int left = bounds.left + (bounds.width() - sw) / 2;
        int top = bounds.top + (bounds.height() - sh) / 2;
        canvas.save();
        canvas.clipRect(bounds);
        wallpaper.setBounds(left, top, left + sw, top + sh);
        wallpaper.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        if (wallpaper != null) {
            wallpaper.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (wallpaper != null) {
            wallpaper.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
