package com.telbenex.launcher.compat;

import android.os.StrictMode;

/**
 * From Android 7 a file:// uri handed to another app throws; the launcher's shares of its own files (wallpapers,
 * themes) go out as before.
 */
public final class NougatFix {
    private NougatFix() {
    }

    public static void apply() {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }
}
