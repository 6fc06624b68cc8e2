/*
 * Callbacks fired while FileUtils deletes: on entering a directory, around each file, and after a
 * directory.
 */
package com.cmcm.launcher.utils.log;

public interface FileDeleteListener {

    void onDirEnter(String dirPath);

    void onFileSize(long fileSize);

    void onFileDeleting(String filePath);

    void onDirDeleted(String dirPath);

    void onFileDeleted(String filePath);
}
