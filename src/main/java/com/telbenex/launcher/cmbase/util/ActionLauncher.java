package com.telbenex.launcher.cmbase.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.launcher.utils.ActivityLauncher;

/**
 * Opens store pages and web pages from the launcher. A store link is tagged with where it was opened from (its
 * referrer), so the store can tell which launcher screen sent the user.
 */
public final class ActionLauncher {
    private static final String DEFAULT_SOURCE = "launcher";
    private static final String STORE_PACKAGE = "com.android.vending";
    private static volatile String lastSource;

    private ActionLauncher() {
    }

    public static String getDefaultSource() {
        return DEFAULT_SOURCE;
    }

    /** Notes which screen the next store link comes from (e.g. "_smartcard"). */
    public static void reportSource(String source) {
        lastSource = source;
    }

    public static String getLastSource() {
        return lastSource;
    }

    private static boolean isStoreUrl(String url) {
        return url != null && (url.startsWith("market://") || url.contains("play.google.com/store/apps/details"));
    }

    /** A store link gets a referrer naming the source (after the prefix, when given) unless it has one. */
    public static String formatUrl(String url, String source, String prependReferrer) {
        if (!isStoreUrl(url) || url.contains("referrer=")) {
            return url;
        }
        String referrer = (prependReferrer == null ? "" : prependReferrer)
                + (TextUtils.isEmpty(source) ? DEFAULT_SOURCE : source);
        return url + (url.contains("?") ? "&" : "?") + "referrer=" + Uri.encode("utm_source=" + referrer);
    }

    public static boolean launch(Context context, String url) {
        String source = lastSource;
        lastSource = null;
        return launch(context, url, DEFAULT_SOURCE + (source == null ? "" : source));
    }

    /** Opens the link: a store link in the store app when there is one, any other in the browser. */
    public static boolean launch(Context context, String url, String source) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String target = isStoreUrl(url) ? formatUrl(url, TextUtils.isEmpty(source) ? DEFAULT_SOURCE : source, null)
                : url;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isStoreUrl(target)) {
            Intent store = new Intent(intent).setPackage(STORE_PACKAGE);
            try {
                context.startActivity(store);
                return true;
            } catch (ActivityNotFoundException e) {
                // no store app: any app that opens the link
            }
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** The store page of an app. */
    public static boolean open(Context context, String packageName, String source) {
        return launch(context, "market://details?id=" + packageName, DEFAULT_SOURCE + (source == null ? "" : source));
    }

    public static boolean openDownload(Context context, String packageName, String source) {
        return open(context, packageName, source);
    }

    public static boolean openPage(Context context, String url, String source) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return ActivityLauncher.startActivitySafely(context, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
