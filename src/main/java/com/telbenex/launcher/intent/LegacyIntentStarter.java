package com.telbenex.launcher.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

/**
 * Before Android 4.3 the unread badges read the notifications through the launcher's accessibility
 * service: access is granted when it is among the enabled services; otherwise the user is sent to
 * the accessibility settings, told why.
 */
class LegacyIntentStarter {

    static boolean isSettingsAvailable(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return services != null && services.contains(context.getPackageName());
    }

    static boolean openSettings(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        return SafeActivityStarter.startActivitySafely(activity, new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }
}
