/*
 * Runs an action on the view's next animation frame on API 16 and later. On older versions it runs
 * after 16 ms, about one frame at 60 Hz.
 */
package com.telbenex.launcher.folder.refresh;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

public class PostCompat {
    
    public static void post(View view, Runnable action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Api16Impl.post(view, action);
        } else {
            view.postDelayed(action, 16);
        }
    }

    @TargetApi(16)
    static class Api16Impl {
        public static void post(View view, Runnable action) {
            view.postOnAnimation(action);
        }
    }
}
