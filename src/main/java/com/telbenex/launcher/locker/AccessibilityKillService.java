package com.telbenex.launcher.locker;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

/**
 * The accessibility service the user turns on for one-tap boost and eye protection
 * (LauncherApplication.getKillServiceClass); running, it marks accessibility as available.
 */
public class AccessibilityKillService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
