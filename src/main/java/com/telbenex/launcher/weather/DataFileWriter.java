package com.telbenex.launcher.weather;

import com.cmcm.launcher.utils.AppContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Keeps a JSON text (a pushed dialog) as a file in the app's files folder, named by its key.
 */
public class DataFileWriter {

    public static void write(String json, String key) throws IOException {
        File file = new File(AppContextHolder.getContext().getFilesDir(), key);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write((json == null ? "" : json).getBytes("UTF-8"));
        }
    }
}
