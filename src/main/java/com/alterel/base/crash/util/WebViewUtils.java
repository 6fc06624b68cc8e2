/*
 * Reads the version and enabled state of an installed package, meant for the WebView or Chrome
 * package constants, into a plain holder whose toString gives a one-line summary.
 */
package com.alterel.base.crash.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class WebViewUtils {

    public static class WebViewInfo {
        public String versionName;
        public int versionCode;
        public boolean enable;

        @Override
        public String toString() {
            return "versionName=" + versionName + ",versionCode=" + versionCode + ",enable=" + enable;
        }
    }

    public static final String PACKAGE_WEBVIEW = "com.google.android.webview";
    public static final String PACKAGE_CHROME  = "com.android.chrome";

    /**
     * Returns null if the package is absent or any lookup throws, so callers must check before
     * using the result.
     */
    public static WebViewInfo getWebViewInfo(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            WebViewInfo webViewInfo = new WebViewInfo();
            webViewInfo.versionCode = info.versionCode;
            webViewInfo.versionName = info.versionName;
            // Copied from ApplicationInfo.enabled, so an installed but disabled package still
            // returns info with enable false.
            webViewInfo.enable = info.applicationInfo.enabled;
            return webViewInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
