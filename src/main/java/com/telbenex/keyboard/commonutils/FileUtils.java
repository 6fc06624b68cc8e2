package com.telbenex.keyboard.commonutils;

import android.content.Context;

import java.io.File;

/**
 * File helpers of the keyboard modules.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** The external cache directory when there is one, else the internal one. */
    public static File getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
