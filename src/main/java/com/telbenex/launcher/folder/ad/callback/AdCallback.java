package com.telbenex.launcher.folder.ad.callback;

/**
 * Told when the launcher takes the folder's ad window away (the folders closed, the launcher
 * left).
 */
public interface AdCallback {
    void onDismiss();
}
