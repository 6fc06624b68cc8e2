package com.telbenex.launcher.externals.battery.stats;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cmcm.launcher.utils.ActivityLauncher;

/**
 * Opens Battery Doctor (installed: launches it; else its store page with the given referrer).
 */
public class IntentHelper {
    private static final String[] PACKAGES = {"com.drarivik.kbatterydoctor_en", "com.drarivik.kbatterydoctor"};

    /**
     * Returns whatever ActivityLauncher.startActivitySafely reports, which lets
     * openMarketWithReferrer tell whether the market link found an activity.
     */
    public static boolean openUrl(Context context, String url, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return ActivityLauncher.startActivitySafely(context, intent);
    }

    public static void openMarketWithReferrer(Context context, String referrer, String from) {
        // Builds an encoded referrer. With referrer "x" and from "y" the query ends
        // "referrer=utm_source%3Dx%26from%3Dy", which the store decodes to utm_source=x&from=y.
        String query = "id=" + PACKAGES[0] + "&referrer=utm_source%3D" + referrer + "%26from%3D" + from;
        if (!openUrl(context, "market://details?" + query, true)) {
            openUrl(context, "https://play.google.com/store/apps/details?" + query, true);
        }
    }

    public static void launch(Context context, String referrer, String from) {
        // The order of PACKAGES sets which install wins when both are present.
        for (String pkg : PACKAGES) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            }
        }
        openMarketWithReferrer(context, referrer, from);
    }
}
