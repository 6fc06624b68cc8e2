package com.telbenex.launcher.gesture;

import com.telbenex.launcher.AdSettings;

/**
 * Tracks whether the gestures of the launcher are enabled.
 */
public class GestureState {
    private static boolean enabled = true;

    /**
     * When AdSettings is inactive, gestures are always enabled. The flag matters only while
     * AdSettings is active.
     */
    public static boolean isEnabled() {
        return !AdSettings.getInstance().isActive() || enabled;
    }

    public static void setEnabled(boolean enabled) {
        GestureState.enabled = enabled;
    }
}
