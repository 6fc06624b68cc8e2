/*
 * Shows a status text inside UploadWallpaperContents, which starts on its category tab;
 * selectCategory stores the user's pick, and when the contents switch to tab 1 they call
 * startUpload, which binds UploadWallpaperService. Once the service connects, the path from the
 * launching intent and the stored category are handed over together with the callback. Either
 * callback result goes through done, which shows a toast and finishes the screen. onDestroy
 * unbinds only if the bind succeeded.
 */
package com.telbenex.launcher.wallpaper.upload;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.launcher.R;

/**
 * Uploads a picture of the user's as a wallpaper: the picture's path comes in the intent
 * (EXTRA_PATH), the user picks its category (or skips), then UploadWallpaperService sends it and
 * the result is told in a toast.
 */
public class UploadWallpaperActivity extends Activity {
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_CATEGORY = "category";

    private UploadWallpaperContents contents;
    private TextView status;
    /**
     * -1 stands for no category (skipped); it is read only when the service connects, so
     * selectCategory has to run before the switch to tab 1.
     */
    private int category = -1;
    private boolean bound;

    /**
     * The service answers through these two methods, and both end the screen through done.
     */
    private final IUploadWallpaperCallback.Stub callback = new IUploadWallpaperCallback.Stub() {
        @Override
        public void onUploadSuccess(String path) {
            done(true);
        }

        @Override
        public void onUploadFailure(String path) {
            done(false);
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The path comes from the intent that started this activity; a missing extra passes
            // null, which the service reports as a failure without uploading.
            Intent upload = new Intent().putExtra(EXTRA_PATH, getIntent().getStringExtra(EXTRA_PATH))
                    .putExtra(EXTRA_CATEGORY, category);
            try {
                // startUpload returns at once, and the outcome arrives later through the callback.
                IUploadWallpaperController.Stub.asInterface(service).startUpload(upload, callback);
            } catch (RemoteException e) {
                // A broken binder call counts as a failed upload, so the user still gets a toast
                // and the screen closes.
                done(false);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = new TextView(this);
        status.setGravity(Gravity.CENTER);
        status.setTextColor(Color.WHITE);
        status.setText(R.string.upload_wallpaper_uploading);
        contents = new UploadWallpaperContents(this, status);
        contents.setBackgroundColor(Color.DKGRAY);
        setContentView(contents);
        // Going from the starting -1 to 0 shows the category page and hides the status text.
        contents.setTabIndex(0);
    }

    public UploadWallpaperContents getContents() {
        return contents;
    }

    public void selectCategory(int id) {
        category = id;
    }

    /** Tab 1 shown: the picture goes up under the chosen category (-1 when skipped). */
    void startUpload() {
        // bound records whether bindService succeeded, so onDestroy unbinds only a real binding;
        // the same application context is used for both calls.
        bound = getApplicationContext().bindService(new Intent(this, UploadWallpaperService.class), connection,
                BIND_AUTO_CREATE);
    }

    private void done(final boolean success) {
        // The toast and finish are posted as a Runnable instead of being run on the thread that
        // delivered the callback.
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UploadWallpaperActivity.this, success ? R.string.upload_wallpaper_success
                        : R.string.upload_wallpaper_failure, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bound) {
            getApplicationContext().unbindService(connection);
            bound = false;
        }
    }
}
