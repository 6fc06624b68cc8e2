package com.cmcm.launcher.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the launcher keeps its files: external storage when mounted, else the private data folder.
 */
public class StorageUtils {
    private StorageUtils() {
    }

    /** The app's private data folder. */
    public static File getDataDir(Context context) {
        return context.getFilesDir();
    }

    /** The external storage root, or null when it is not mounted. */
    public static String getPreferredRootDir(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = Environment.getExternalStorageDirectory();
        return dir != null ? dir.getAbsolutePath() : null;
    }

    public static String getFallbackRootDir(Context context) {
        File dir = getDataDir(context);
        return dir != null ? dir.getAbsolutePath() : null;
    }
}
