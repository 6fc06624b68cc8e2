/*
 * Fetches a theme archive over a URL connection into a .part file beside its target. It renames
 * the file into place only after the whole body has arrived, so the target file never holds a
 * partial download. load wraps this in the callback sequence onStarted, onResult, onFinished, with
 * onProgress calls in between as blocks arrive. Each outcome is a ThemeLoadResult: OK with the
 * saved path, or an error code for a missing URL, a cancel or an I/O failure.
 */
package com.telbenex.launcher.theme.diy;

import android.content.Context;
import android.text.TextUtils;

import com.telbenex.launcher.theme.ThemeInfo;
import com.telbenex.launcher.theme.ThemeLoadResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a store theme's file (its theme url) into the app's theme folder, on the calling
 * thread, reporting start, progress, the result and the end to its callback. The callback's
 * isCancelled is asked between blocks, so an invalidated theme stops its download.
 */
public class ThemeDiyLoader {

    public interface LoadCallback {
        boolean isCancelled();

        void onStarted();

        void onProgress(float percent);

        void onResult(ThemeLoadResult result);

        void onFinished(boolean success);
    }

    public static File getThemeFile(Context context, ThemeInfo theme) {
        // A theme with package x.y is saved as themes/x.y.zip under the app's files folder.
        return new File(new File(context.getFilesDir(), "themes"), theme.getPackageName() + ".zip");
    }

    public static void load(Context context, ThemeInfo theme, LoadCallback callback) {
        callback.onStarted();
        File file = getThemeFile(context, theme);
        ThemeLoadResult result = download(theme.getThemeUrl(), file, callback);
        callback.onResult(result);
        // onFinished gets true only for an OK result.
        callback.onFinished(result.isSuccess());
    }

    private static ThemeLoadResult download(String url, File file, LoadCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return new ThemeLoadResult(ThemeLoadResult.ERROR_NO_URL, null);
        }
        // finally deletes this file on every exit; after a successful rename it no longer exists,
        // so the finished file is untouched.
        File part = new File(file.getPath() + ".part");
        InputStream in = null;
        OutputStream out = null;
        try {
            file.getParentFile().mkdirs();
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // This is -1 when the server gives no length, and then no progress is reported.
            long total = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                // The cancel check comes after each read and before that block's bytes are
                // written, so a cancel drops the block and finally deletes the .part file.
                if (callback.isCancelled()) {
                    return new ThemeLoadResult(ThemeLoadResult.ERROR_CANCELLED, null);
                }
                out.write(buffer, 0, n);
                done += n;
                if (total > 0) {
                    // Progress is the percentage of bytes received, e.g. 4096 of 16384 gives 25.0.
                    callback.onProgress(done * 100f / total);
                }
            }
            // The stream is closed before the rename so all bytes are written out, and set to null
            // so finally does not close it again.
            out.close();
            out = null;
            if (!part.renameTo(file)) {
                return new ThemeLoadResult(ThemeLoadResult.ERROR_NETWORK, null);
            }
            return new ThemeLoadResult(ThemeLoadResult.OK, file.getPath());
        } catch (IOException e) {
            return new ThemeLoadResult(ThemeLoadResult.ERROR_NETWORK, null);
        } finally {
            close(in);
            close(out);
            part.delete();
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
