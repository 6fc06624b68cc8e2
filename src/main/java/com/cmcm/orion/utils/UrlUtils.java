package com.cmcm.orion.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.cm.market.MarketUtils;
import com.cmcm.orion.utils.internal.TimeWindow;

import org.json.JSONObject;

/**
 * URL and app helpers of ad clicks: file extensions, market URLs, opening apps, deep links,
 * the browser and the market, and an ad extension's show window.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /** The extension of the URL's path ("gif", "jpg", ...), "" when it has none. */
    public static String getExtension(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        return dot > slash ? path.substring(dot + 1) : "";
    }

    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme) || "market".equalsIgnoreCase(scheme);
    }

    public static boolean isMarketUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("market://") || url.contains("play.google.com/store/apps/details");
    }

    /**
     * Whether an ad extension's show window ("start_time", "end_time" in ms) allows showing now:
     * inside the window, or only before its end when inWindow is false. An extension without a
     * window allows it; one that is no JSON does not.
     */
    public static boolean checkUrl(String extension, boolean inWindow, boolean useLocalOffset) {
        if (TextUtils.isEmpty(extension)) {
            return true;
        }
        try {
            JSONObject json = new JSONObject(extension);
            if (!json.has("start_time") && !json.has("end_time")) {
                return true;
            }
            TimeWindow window = new TimeWindow(json.optLong("start_time"), json.optLong("end_time"), useLocalOffset);
            return inWindow ? window.isInWindow() : window.isBeforeEnd();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String pkg) {
        if (context == null || TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean launchApp(Context context, String pkg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        return intent != null && start(context, intent);
    }

    /** Opens the deep link in the app; the app's start screen when the link doesn't open. */
    public static boolean openDeepLink(Context context, String pkg, String deepLink) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        intent.setPackage(pkg);
        return start(context, intent) || launchApp(context, pkg);
    }

    public static boolean openInBrowser(Context context, String url) {
        return !TextUtils.isEmpty(url) && start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Opens a market URL in Google Play when it is there, else in whatever takes it. */
    public static boolean openMarket(String url, Context context) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (MarketUtils.isMarketAvailable(context)) {
            intent.setPackage(MarketUtils.GOOGLE_PLAY_PACKAGE);
            if (start(context, intent)) {
                return true;
            }
            intent.setPackage(null);
        }
        return start(context, intent);
    }

    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
