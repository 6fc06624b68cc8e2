/*
 * Copies a file or a whole folder tree. The public copy turns the two paths into files and hands
 * them to a private recursive copy. That copy walks folders, mirroring each child's name under the
 * target, and asks the filter about each regular file. A file is copied with an 8 KB buffer, and
 * the listener is told only after the copy succeeds. The per-file results of 1 or 0 are summed
 * into the returned count.
 */
package com.cmcm.launcher.utils.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a file, or a folder with everything in it, asking a filter about each file.
 */
public class FileCopier {

    public interface Callbacks {
        /** Told of each file copied. */
        interface Listener {
            void onCopied(File source, File target);
        }

        interface Filter {
            int SKIP = 0;
            /**
             * Only the value 2 copies a file; 0, and any other value such as 1, leaves it out.
             */
            int COPY = 2;

            /** {@link #COPY} copies the file; anything else leaves it out. */
            int action(File file);
        }
    }

    private FileCopier() {
    }

    /** Returns the number of files copied. */
    public static int copy(String sourcePath, String targetPath, Callbacks.Listener listener,
                           Callbacks.Filter filter) {
        if (sourcePath == null || targetPath == null) {
            return 0;
        }
        return copy(new File(sourcePath), new File(targetPath), listener, filter);
    }

    private static int copy(File source, File target, Callbacks.Listener listener, Callbacks.Filter filter) {
        // Example: source/a.log and source/sub/b.log become target/a.log and target/sub/b.log, and
        // the call returns 2 if the filter lets both through.
        if (source.isDirectory()) {
            File[] children = source.listFiles();
            // listFiles gives null for a folder that cannot be read, and that folder then counts
            // as 0 files.
            if (children == null) {
                return 0;
            }
            int count = 0;
            for (File child : children) {
                count += copy(child, new File(target, child.getName()), listener, filter);
            }
            return count;
        }
        // A null filter copies every file; a source that does not exist, or is not a regular file,
        // copies nothing.
        if (!source.isFile() || (filter != null && filter.action(source) != Callbacks.Filter.COPY)) {
            return 0;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is not checked; if the folder cannot be made, opening the
            // output stream throws and the file counts as 0.
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // Returning here still runs the finally block that closes both streams, but the
            // listener is not told.
            return 0;
        } finally {
            close(in);
            close(out);
        }
        if (listener != null) {
            listener.onCopied(source, target);
        }
        return 1;
    }

    /**
     * Any IOException thrown while closing is dropped, so a cleanup step cannot replace the
     * method's result.
     */
    static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // closed
            }
        }
    }
}
