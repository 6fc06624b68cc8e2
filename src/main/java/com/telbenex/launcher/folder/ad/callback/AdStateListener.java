package com.telbenex.launcher.folder.ad.callback;

/**
 * Told when a folder page's gesture brings the ad card in or takes it away.
 */
public interface AdStateListener {
    void onAdShown();

    void onAdHidden();
}
