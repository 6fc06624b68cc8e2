package com.telbenex.business.sdk.imageload;

import java.io.File;

/**
 * Where the SDK keeps downloaded pictures.
 */
public class ImageLoadDirs {

    private static String cacheDir = "";

    static void setCacheDir(File dir) {
        dir.mkdirs();
        cacheDir = dir.getAbsolutePath() + File.separator;
    }

    /**
     * The picture folder, ending with a separator ("" before the SDK starts).
     */
    public static String getCacheDir() {
        return cacheDir;
    }
}
