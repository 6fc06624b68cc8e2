/*
 * Reads a whole file into a UTF-8 string, returning null for a null file, a directory, a missing
 * file or any read failure.
 */
package com.cmcm.launcher.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Whole-file reads.
 */
public class FileUtils {
    private FileUtils() {
    }

    /** The file's text as UTF-8, or null when it can't be read. */
    public static String readFileToString(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Bytes are gathered first and decoded once, so a multi-byte character split across
            // buffer reads decodes intact.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            // The stream is closed on every path, including the return from inside try.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // closed
                }
            }
        }
    }
}
