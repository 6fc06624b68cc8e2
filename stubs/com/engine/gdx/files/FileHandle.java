// Stand-in for FileHandle of the maker's libGDX fork (com.engine.gdx.files): a path and its type; the Android backend stand-in reads internal files from the assets.
package com.engine.gdx.files;

import com.engine.gdx.FileResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileHandle {
    protected final String path;
    protected final FileResolver.FileType type;

    public FileHandle(String path, FileResolver.FileType type) {
        this.path = path;
        this.type = type;
    }

    public String path() {
        return path;
    }

    public FileResolver.FileType type() {
        return type;
    }

    public InputStream read() {
        try {
            // Internal files are read from the class path here, not from Android assets; other
            // types open the path as given, with no local or external base directory.
            if (type == FileResolver.FileType.Classpath || type == FileResolver.FileType.Internal) {
                InputStream in = FileHandle.class.getResourceAsStream("/" + path);
                if (in == null) {
                    throw new IOException("File not found: " + path + " (" + type + ")");
                }
                return in;
            }
            return new FileInputStream(new File(path));
        } catch (IOException e) {
            throw new RuntimeException("Error reading file: " + path + " (" + type + ")", e);
        }
    }

    public String readString() {
        try (InputStream in = read()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException("Error reading file: " + path + " (" + type + ")", e);
        }
    }

    @Override
    public String toString() {
        return path;
    }
}
