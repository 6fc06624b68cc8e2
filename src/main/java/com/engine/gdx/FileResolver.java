/*
 * Resolves paths to FileHandle objects and reports storage roots; FileType tells getFileHandle how
 * to interpret a path, and internal takes a path alone.
 */
package com.engine.gdx;

import com.engine.gdx.files.FileHandle;

public interface FileResolver {

    String getExternalStoragePath();

    FileHandle getFileHandle(String path, FileType type);

    String getLocalStoragePath();

    FileHandle internal(String path);

    public enum FileType {
        Classpath,
        Internal,
        External,
        Absolute,
        Local
    }
}
