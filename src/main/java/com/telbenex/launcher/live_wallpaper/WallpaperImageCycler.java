/*
 * Cycles through a list of image file paths, decoding one per call off the main thread and handing
 * the bitmap back on the UI thread. setPaths replaces the list and restarts at the first entry.
 * loadNextImage reads the current list, advances a shared index, posts the file read to a
 * background thread, and then posts the result to the UI thread.
 */
package com.telbenex.launcher.live_wallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.launcher.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WallpaperImageCycler {
    private static WallpaperImageCycler instance;
    private ArrayList<String> paths;
    private ArrayList<String> pendingPaths = new ArrayList<String>();
    private int index = 0;

    public static WallpaperImageCycler getInstance() {
        if (instance == null) {
            instance = new WallpaperImageCycler();
        }
        return instance;
    }

    /**
     * Resets the index so the next loadNextImage starts at the first path of the new list.
     */
    synchronized public void setPaths(ArrayList<String> paths) {
        this.paths = paths;
        this.pendingPaths.clear();
        this.index = 0;
    }

    synchronized public ArrayList<String> getPaths(){
        return paths;
    }

    private boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public void loadNextImage(final LiveWallpaperBackground.BitmapCallback callback) {
        // Reads the field once into a local so the size check and the lookup use the same list;
        // with no paths the call returns without ever invoking the callback.
        final ArrayList<String> currentPaths = paths;
        if (isNullOrEmpty(currentPaths)) {
            return;
        }
        // Wraps the index into range before use, which also covers a list that got shorter: with 3
        // paths and index 5, 5 % 3 gives 2, so path 2 is loaded and the index becomes 3.
        index %= currentPaths.size();
        final String path = currentPaths.get(index);
        index++;
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                final File file = new File(path);
                // A missing file ends the task quietly, so the callback never fires for that call,
                // yet the index has already moved on.
                if (!file.exists()) {
                    return;
                }
                // BitmapFactory returns null when the file cannot be decoded, and that null is
                // what the callback then receives.
                final Bitmap bitmap = BitmapFactory.decodeFile(path);

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBitmapReady(bitmap);
                    }
                });

            }
        });

    }
}
