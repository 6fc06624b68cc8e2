package com.alterel.ncutils;

import java.io.File;

public class FileUtil {

    /**
     * "a/b" becomes "a/b/"; a path already ending in the separator is kept; null or empty gives
     * the bare separator.
     */
    public static String addSlash(String path) {
        if (path == null || path.length() == 0) {
            return File.separator;
        }
        if (path.charAt(path.length() - 1) != File.separatorChar) {
            return path + File.separatorChar;
        }
        return path;
    }
}
