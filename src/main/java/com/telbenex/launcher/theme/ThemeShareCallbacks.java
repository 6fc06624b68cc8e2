package com.telbenex.launcher.theme;

/**
 * What a theme share ends in.
 */
public interface ThemeShareCallbacks {

    interface ShareResultCallback {
        /** Where the share went (a component's short name, or a web share's name). */
        void onShareTargetSelected(String target);

        void onCancel();
    }
}
