/*
 * Builds file paths for wallpaper preview images on external storage, falling back to internal
 * storage. getPrebitmapPath checks its input, gets a name prefix for the package from
 * buildWallpaperDir and returns the image path only if that file exists.
 */
package com.telbenex.launcher.theme.search;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.launcher.utils.ScreenUtils;
import com.telbenex.launcher.util.BrandUtils;

import java.io.File;

public class WallpaperPathResolver {

    private String buildWallpaperDir(Context context, String wallpaperName) {
        String sdcardPath = ScreenUtils.getSdCardPath(context);
        if (TextUtils.isEmpty(sdcardPath)) {
            sdcardPath = ScreenUtils.getInternalPath(context);
        }
        if (sdcardPath == null) {
            return null;
        }
        // Dots become underscores and an underscore is added at the end, so "a.b.c" gives the
        // prefix "a_b_c_".
        String wallpaperDir = wallpaperName.replace(".", "_") + "_";

        sdcardPath = sdcardPath + File.separator;

        // A brand check picks which of two folder names follows the storage root.
        if (BrandUtils.isBlackFuture()) {
            sdcardPath = sdcardPath + "Black Future launcher";
        } else {
            sdcardPath = sdcardPath + "CMLauncher";
        }

        String result = sdcardPath + "/CM Wallpaper/" + wallpaperDir;

        return result;
    }

    public String getPrebitmapPath(Context context, String packageName, int index) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        String wallpaperDir = buildWallpaperDir(context, packageName);
        if (TextUtils.isEmpty(wallpaperDir)) {
            return null;
        }

        // No separator is added here, so package "a.b.c" with index 2 names the file
        // "a_b_c_prebitmap_2.jpg" inside the wallpaper folder.
        String result = wallpaperDir + "prebitmap_";
        result += String.valueOf(index);
        result += ".jpg";
        File bitmapFile = new File(result);
        if (!bitmapFile.exists())
            result = null;
        return result;
    }
}
