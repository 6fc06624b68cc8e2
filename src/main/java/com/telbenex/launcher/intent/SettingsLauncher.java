/*
 * Chooses between ModernIntentStarter and LegacyIntentStarter by comparing the device API level
 * with minSdkVersion, and passes their settings checks and results straight back.
 */
package com.telbenex.launcher.intent;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

public class SettingsLauncher {
    /**
     * Both methods compare against this value; at exactly this level the modern starter is used.
     */
    static int minSdkVersion = 18;

    public static boolean isSettingsAvailable(Context context) {
        if (Build.VERSION.SDK_INT >= minSdkVersion) {
            return ModernIntentStarter.isSettingsAvailable(context);
        }
        return LegacyIntentStarter.isSettingsAvailable(context);
    }

    public static boolean openSettings(Activity activity, String settingItemName) {
        if (Build.VERSION.SDK_INT >= minSdkVersion) {
            return ModernIntentStarter.openSettings(activity, settingItemName);
        }
        return LegacyIntentStarter.openSettings(activity, settingItemName);
    }
}
