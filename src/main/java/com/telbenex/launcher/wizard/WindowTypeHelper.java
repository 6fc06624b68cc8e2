package com.telbenex.launcher.wizard;

import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

/**
 * The window type of the launcher's floating windows: from Android 8 the system lets apps use only the overlay
 * type, whatever type was asked for.
 */
public final class WindowTypeHelper {
    private WindowTypeHelper() {
    }

    public static int getWindowType(Context context, int requested) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return requested;
    }
}
