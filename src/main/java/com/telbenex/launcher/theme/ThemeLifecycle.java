package com.telbenex.launcher.theme;

import com.telbenex.theme.ThemeManager;
import com.telbenex.theme.factory.TransitionFactory;

/**
 * Frees what the themes hold when the application ends: the page-effect instances.
 */
public class ThemeLifecycle {

    public static void release() {
        TransitionFactory.clearCache();
        ThemeManager.getInstance().setTextureProvider(null);
    }
}
