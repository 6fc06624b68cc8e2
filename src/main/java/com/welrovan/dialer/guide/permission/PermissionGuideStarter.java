/*
 * Picks which permission guide activity to launch. The normal guide opens unless PermissionChecker
 * says the multi-permission guide is needed; in that case the device brand decides between the
 * multi-7 and normal guides. The source byte is passed through unchanged.
 */
package com.welrovan.dialer.guide.permission;

import android.content.Context;
import android.os.Build;

import com.welrovan.dialer.util.PermissionChecker;

public class PermissionGuideStarter {

    public static void start(Context context,  byte source) {
        if (!PermissionChecker.needsMultiPermissionGuide()) {
            DialerPermissionNormalActivity.start(context, source, DialerPermissionNormalActivity.class);
        } else {
            startByBrand(context, source);
        }
    }

    private static void startByBrand(Context context,  byte source) {
        // The brand is lowercased so the match ignores case. Only lenovo and xiaomi get the
        // multi-7 guide, and every other brand falls back to the normal one.
        String brand = Build.BRAND.toLowerCase();
        switch (brand) {
            case "lenovo":
                DialerPermissionMulti7Activity.start(context, source, DialerPermissionMulti7Activity.class);
                break;
            case "xiaomi":
                DialerPermissionMulti7Activity.start(context, source, DialerPermissionMulti7Activity.class);
                break;
            default:
                DialerPermissionNormalActivity.start(context, source, DialerPermissionNormalActivity.class);
                break;
        }
    }
}
