package com.telbenex.launcher.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

/**
 * The launcher's unread badges read the notifications (Android 4.3 and later): access is granted
 * when the launcher is among the enabled notification listeners; otherwise the user is sent to
 * that settings page, told why.
 */
class ModernIntentStarter {

    static boolean isSettingsAvailable(Context context) {
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return listeners != null && listeners.contains(context.getPackageName());
    }

    static boolean openSettings(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        return SafeActivityStarter.startActivitySafely(activity,
                new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
    }
}
