/*
 * Reports whether an accessibility service from this app's package is enabled, judged by the
 * secure settings string or by AccessibilityManager's list. Both checks take the context from
 * LauncherHolder's instance and match on the package name followed by "/", so any service of the
 * package counts.
 */
package com.telbenex.launcher.accessibility;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;

import com.telbenex.launcher.LauncherHolder;

import java.util.List;

/**
 * Whether the launcher's accessibility service is switched on in the system settings, and whether it
 * is running.
 */
public class AccessibilityState {

    public static boolean isEnabledInSettings() {
        Context context = LauncherHolder.getInstance().getContext();
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // The setting can be null, which counts as disabled; the trailing "/" stops a package
        // whose name merely begins with ours from matching.
        return services != null && services.contains(context.getPackageName() + "/");
    }

    public static boolean isServiceRunning() {
        Context context = LauncherHolder.getInstance().getContext();
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<AccessibilityServiceInfo> running = manager.getEnabledAccessibilityServiceList(
                AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        for (AccessibilityServiceInfo info : running) {
            if (info.getId() != null && info.getId().startsWith(context.getPackageName() + "/")) {
                return true;
            }
        }
        return false;
    }
}
