package com.cmcm.launcher.utils.log;

import java.io.File;

/**
 * Path string helpers for the log files.
 */
public class PathUtils {
    private PathUtils() {
    }

    /** The path with one trailing separator, so a file name can be appended. */
    public static String withSeparator(String path) {
        if (path == null || path.endsWith(File.separator)) {
            return path;
        }
        return path + File.separator;
    }
}
