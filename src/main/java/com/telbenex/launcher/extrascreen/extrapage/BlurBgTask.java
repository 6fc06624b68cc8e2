/*
 * Runs BackgroundBlurHelper.blur off the main thread and hands the bitmap to the callback on the
 * UI thread. Any throwable during blurring becomes a null result.
 */
package com.telbenex.launcher.extrascreen.extrapage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

public class BlurBgTask extends AsyncTask<Void, Void, Bitmap> {
    @NonNull
    private Context context;

    @NonNull
    private BlurCallback callback;

    public BlurBgTask(@NonNull Context context, @NonNull BlurCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        try {
            return BackgroundBlurHelper.blur(context);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        Log.e("BlurBgTask", "onPostExecute");
        // A null or already recycled bitmap is reported as a failure, so onBlurred only ever
        // receives a usable bitmap.
        if (result == null || result.isRecycled()) {
            callback.onBlurFailed();
        } else {
            callback.onBlurred(result);
        }
    }

    public interface BlurCallback {
        public void onBlurred(Bitmap bmp);
        public void onBlurFailed();
    }
}
