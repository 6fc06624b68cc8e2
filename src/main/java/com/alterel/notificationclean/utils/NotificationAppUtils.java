/*
 * Looks up an app's icon and label by package name, and helps attribute notifications posted by
 * the com.xiaomi.xmsf package to the app that created their content intent. Each lookup catches
 * any failure: a missing icon gives null, and a missing label gives back the package name itself.
 */
package com.alterel.notificationclean.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.alterel.ui.msgdistrub.util.BitmapUtil;

public class NotificationAppUtils {
    /** Xiaomi's push service posts the notifications of the apps it serves under its own name. */
    private static final String XIAOMI_PUSH_PACKAGE = "com.xiaomi.xmsf";

    public static boolean isXiaoMiSpecial(CharSequence pkg) {
        // Compares through toString, so any CharSequence type matches; a null package gives false.
        return pkg != null && XIAOMI_PUSH_PACKAGE.equals(pkg.toString());
    }

    /**
     * The app a push-service notification belongs to: the creator of its content intent.
     */
    public static String getPackageNameForXiaoMi(PendingIntent pintent) {
        // The creator is the app that built the PendingIntent, not the package that posted the
        // notification.
        return pintent == null ? null : pintent.getCreatorPackage();
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap getAppIconBitmap(Context context, String packageName) {
        // The icon is handed on even when getAppIcon returned null.
        return BitmapUtil.getBitmapFromDrawable(getAppIcon(context, packageName));
    }

    public static String getAppName(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (Exception e) {
            return packageName;
        }
    }
}
