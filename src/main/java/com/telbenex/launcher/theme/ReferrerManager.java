/*
 * Opens URLs through ActionLauncher after formatting them. When a non-empty referrer has been
 * stored with setReferrer, it also replaces the utm_source value inside the URL's referrer
 * parameter. The referrer is static, process-wide state, and resetReferrer returns it to the unset
 * state.
 */
package com.telbenex.launcher.theme;

import android.content.Context;
import android.text.TextUtils;

import com.telbenex.launcher.cmbase.util.ActionLauncher;

public class ReferrerManager {
    private static String referrer = "";

    private static boolean referrerSet = false;

    public static void setReferrer(String referrer) {
        referrerSet = true;
        ReferrerManager.referrer = referrer;
    }

    /**
     * Swaps only the value after the encoded marker, up to the next "&" or the end of the URL;
     * e.g. "a&referrer=utm_source%3Dold&b=1" with referrer "new" becomes
     * "a&referrer=utm_source%3Dnew&b=1". A URL without the marker comes back unchanged.
     */
    private static String rewriteReferrer(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        String[] result = url.split("referrer=utm_source%3D");

        if (result.length > 1) {
            String referrerAtEnd = result[1];
            String oldReferrer = referrerAtEnd;
            int nextArgIndex = referrerAtEnd.indexOf("&");
            if (nextArgIndex >= 0) {
                oldReferrer = referrerAtEnd.substring(0, nextArgIndex);
            }
            String old = "referrer=utm_source%3D" + oldReferrer;
            String newStr = "referrer=utm_source%3D" + referrer;
            return url.replace(old, newStr);
        }
        return url;

    }

    public static boolean isReferrerReady(){
        // Both checks are needed: setReferrer("") marks the referrer as set, but it still leaves
        // URLs untouched.
        return referrerSet && !TextUtils.isEmpty(referrer);
    }

    public static void openUrl(Context context, String url) {
        openUrl(context, url, null);
    }


    public static void openUrl(Context context, String url, String prependReferrer) {
        url = ActionLauncher
                .formatUrl(url, ActionLauncher.getDefaultSource(), prependReferrer);

        String formatUrl = url;
        if (isReferrerReady()) {
            url = rewriteReferrer(url);
        } else {
            url = formatUrl;
        }

        ActionLauncher.launch(context, url);
    }

    public static void resetReferrer(){
        referrerSet = false;
        referrer = "";
    }

}
