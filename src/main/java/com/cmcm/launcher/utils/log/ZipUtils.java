/*
 * zip opens the output file and hands the folder to add. add recurses through the subfolders,
 * naming each entry by its path relative to the source with "/" between the folder names. Only
 * files get entries, so empty folders do not appear in the archive.
 */
package com.cmcm.launcher.utils.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips a folder, with its subfolders, into one file.
 */
public class ZipUtils {
    private ZipUtils() {
    }

    public static void zip(String sourceDir, String zipPath) throws IOException {
        if (sourceDir == null || zipPath == null) {
            throw new IOException("No folder or zip path");
        }
        File source = new File(sourceDir);
        // FileOutputStream replaces any existing file at zipPath.
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
        try {
            add(out, source, "");
        } finally {
            // Closing the stream writes the end of the archive; it also runs when adding an entry
            // throws.
            out.close();
        }
    }

    private static void add(ZipOutputStream out, File file, String prefix) throws IOException {
        File[] children = file.listFiles();
        // listFiles gives null when the file is not a folder or cannot be read, which leaves the
        // archive with no entries.
        if (children == null) {
            return;
        }
        byte[] buffer = new byte[8192];
        for (File child : children) {
            // Example: the file b.log in source/sub gets the entry name "sub/b.log".
            String name = prefix + child.getName();
            if (child.isDirectory()) {
                add(out, child, name + "/");
                continue;
            }
            out.putNextEntry(new ZipEntry(name));
            InputStream in = new FileInputStream(child);
            try {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            out.closeEntry();
        }
    }
}
