package com.cmcm.launcher.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

/**
 * Leads the user to this app's page in the system settings, where refused permissions can be
 * turned on again.
 */
public class PermissionGuide {
    private PermissionGuide() {
    }

    public static void openSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // no settings screen
        }
    }

    /** Tells the user what to turn on there. */
    public static void show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Toast.makeText(activity, R.string.permission_guide_tip, Toast.LENGTH_LONG).show();
    }
}
