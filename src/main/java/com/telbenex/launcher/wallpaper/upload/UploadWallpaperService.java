/*
 * Exposes a binder whose startUpload reads the path and category from an intent, marks the state
 * as uploading and starts a thread. That thread POSTs the file to the URL built by getUploadUrl,
 * sets the state back to idle and then reports success or failure to the callback. The state field
 * is shared between that thread and binder callers.
 */
package com.telbenex.launcher.wallpaper.upload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.telbenex.launcher.loader.ContentLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a picture of the user's to the wallpaper server under its category (IUploadWallpaperController):
 * one upload at a time, on its own thread; the callback hears the picture's path back.
 * The server's address follows the content server setting (ContentLoader.KEY_SERVER).
 */
public class UploadWallpaperService extends Service {
    public static final int STATE_IDLE = 0;
    public static final int STATE_UPLOADING = 1;

    /**
     * volatile because the upload thread writes it while binder calls on other threads read it.
     */
    private volatile int state = STATE_IDLE;

    private final IUploadWallpaperController.Stub binder = new IUploadWallpaperController.Stub() {
        @Override
        public int getUploadState() {
            return state;
        }

        @Override
        public void startUpload(final Intent intent, final IUploadWallpaperCallback callback) {
            // A null intent or a missing extra yields a null path, which fails without any network
            // use; the category defaults to -1.
            final String path = intent == null ? null : intent.getStringExtra(UploadWallpaperActivity.EXTRA_PATH);
            final int category = intent == null ? -1 : intent.getIntExtra(UploadWallpaperActivity.EXTRA_CATEGORY, -1);
            // Set before the thread starts, so getUploadState reports uploading as soon as
            // startUpload returns.
            state = STATE_UPLOADING;
            new Thread("wallpaper-upload") {
                @Override
                public void run() {
                    // A null path short-circuits, so upload never sees it.
                    boolean sent = path != null && upload(new File(path), category);
                    // Reset before the callback runs, so a caller that checks the state from
                    // inside the callback sees idle.
                    state = STATE_IDLE;
                    // If the caller's process is gone, the RemoteException is dropped and the
                    // thread just ends.
                    try {
                        if (sent) {
                            callback.onUploadSuccess(path);
                        } else {
                            callback.onUploadFailure(path);
                        }
                    } catch (RemoteException ignored) {
                    }
                }
            }.start();
        }
    };

    static String getUploadUrl(int category) {
        String server = System.getProperty(ContentLoader.KEY_SERVER, "http://api.example/");
        return (server.endsWith("/") ? server : server + "/") + "WingPaper/upload?cid=" + category;
    }

    private static boolean upload(File file, int category) {
        // A missing path or a directory fails before any connection is opened.
        if (!file.isFile()) {
            return false;
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(getUploadUrl(category)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "image/jpeg");
            // Sends the file length as Content-Length and streams the body instead of buffering
            // the whole file.
            connection.setFixedLengthStreamingMode(file.length());
            in = new FileInputStream(file);
            OutputStream out = connection.getOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KiB chunks until read returns -1 at the end of the file.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            out.close();
            // Only 200 counts as success; any other code, even another 2xx, returns false.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            // Connect or read timeouts (15 s each) and write errors all end up here as a failure.
            return false;
        } finally {
            // Runs on every path, so the file is closed and the connection released even after an
            // error.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same stub, so every client shares one state.
        return binder;
    }
}
