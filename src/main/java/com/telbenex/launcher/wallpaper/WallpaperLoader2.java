package com.telbenex.launcher.wallpaper;

/**
 * Loads the wallpaper the home screen draws into the cache, off the caller's thread when run as a
 * task.
 */
public class WallpaperLoader2 {

    /** Whether the wallpaper bitmap is loaded. */
    public static boolean isReady() {
        return WallpaperCache.getInstance().has();
    }

    /**
     * @param target     unused by this loader (the view asking for the wallpaper)
     * @param withEffect whether the page effect redraws the wallpaper (it always reloads)
     * @param page       the workspace page the wallpaper is drawn for
     */
    public static Runnable createTask(Object target, final boolean withEffect, final int page) {
        return new Runnable() {
            @Override
            public void run() {
                WallpaperCache.getInstance().get();
            }
        };
    }
}
