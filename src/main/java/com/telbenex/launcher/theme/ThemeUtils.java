package com.telbenex.launcher.theme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.launcher.utils.ActivityLauncher;

/**
 * Opens a theme's page (its store link or web page).
 */
public class ThemeUtils {

    /**
     * Nothing opens for an empty URL. A link whose referrer ends it gets the source appended to that
     * referrer, so the store tells where the user came from.
     */
    public static boolean openUrl(Context context, String url, String source) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String query = uri.isHierarchical() ? uri.getEncodedQuery() : null;
        if (!TextUtils.isEmpty(source) && query != null && url.endsWith(query)
                && query.substring(query.lastIndexOf('&') + 1).startsWith("referrer=")) {
            uri = Uri.parse(url + Uri.encode(source));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return ActivityLauncher.startActivitySafely(context, intent);
    }
}
