package com.telbenex.launcher.extrascreen.battery;

/**
 * The battery scan animation went through every app.
 */
public interface ScanListener {
    void onScanFinished();
}
