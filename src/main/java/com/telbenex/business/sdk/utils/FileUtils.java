/*
 * Reads a file or stream fully into memory through a 4096-byte buffer and writes byte arrays to
 * files, creating missing parent folders. Failures come back as null or false rather than as
 * exceptions, and the streams this class opens are closed in finally blocks.
 */
package com.telbenex.business.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Whole-file reads and writes of the SDK's caches.
 */
public class FileUtils {

    /**
     * The file's bytes, or null when it cannot be read.
     */
    public static byte[] readBytes(File file) {
        // A null file, a missing path or a folder gives null without opening anything.
        if (file == null || !file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return readAll(in);
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    public static boolean writeBytes(byte[] data, File file) {
        FileOutputStream out = null;
        try {
            File parent = file.getParentFile();
            // The result of mkdirs is not checked. If it fails, FileOutputStream throws and the
            // method returns false.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // This replaces any existing content rather than appending to it.
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    public static boolean writeToFile(InputStream in, File file) {
        try {
            // The stream is read to its end but not closed, so the caller still owns it.
            return writeBytes(readAll(in), file);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean delete(File file) {
        return file != null && file.exists() && file.delete();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }
}
