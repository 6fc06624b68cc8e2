/*
 * Blurs the wallpaper on a worker thread and reports the result to a callback on the main thread.
 * captureWallpaper runs in the background and turns any failure into a null bitmap. deliverResult
 * then calls onLoaded only for a non-null bitmap that has not been recycled, and calls onFailed
 * otherwise.
 */
package com.telbenex.launcher.extrascreen.extrapage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

public class BlurBgTask extends AsyncTask<Void, Void, Bitmap> {
    private Context context;
    @NonNull
    private BlurCallback callback;

    public interface BlurCallback {
        void onLoaded(Bitmap snapshot);
        void onFailed();
    }

    public BlurBgTask(@NonNull Context context, @NonNull BlurCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return captureWallpaper(params);
    }

    protected Bitmap captureWallpaper(Void... params) {
        Bitmap bitmap = null;
        // Catching Throwable also catches OutOfMemoryError from bitmap allocation, so that becomes
        // a null result and reaches onFailed.
        try {
            bitmap = WallpaperBitmapUtil.blurWallpaper(this.context);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        deliverResult(bitmap);
    }

    protected void deliverResult(Bitmap bitmap){
        super.onPostExecute(bitmap);
        boolean valid = bitmap != null && !bitmap.isRecycled();
        if (valid) {
            this.callback.onLoaded(bitmap);
        } else {
            this.callback.onFailed();
        }
    }


}
