package com.telbenex.launcher.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;

import com.telbenex.launcher.cmbase.WallpaperUtils;

/**
 * The home screen's wallpaper bitmap, read once from the system and kept until the wallpaper
 * changes.
 */
public class WallpaperCache {
    private static final WallpaperCache INSTANCE = new WallpaperCache();
    private Context context;
    private Bitmap bitmap;

    public static WallpaperCache getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /** The cached wallpaper, read from the system on first use; null without a static wallpaper. */
    public synchronized Bitmap get() {
        if ((bitmap == null || bitmap.isRecycled()) && context != null) {
            bitmap = WallpaperUtils.getWallpaperBitmap(android.app.WallpaperManager.getInstance(context));
        }
        return bitmap;
    }

    public synchronized void put(Bitmap wallpaper) {
        bitmap = wallpaper;
    }

    public synchronized boolean has() {
        return bitmap != null && !bitmap.isRecycled();
    }

    public synchronized void clear() {
        bitmap = null;
        WallpaperUtils.clearCache();
    }
}
