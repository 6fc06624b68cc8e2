/*
 * Answers questions about this app and other installed packages through PackageManager, and most
 * helpers return null, false or an empty string instead of throwing. This app's version code,
 * version name and package name are read once and kept in static fields, so later calls skip the
 * package lookup. Other helpers resolve the default home activity, check whether given packages
 * are installed or are system apps, read the current process name from /proc, and switch this
 * app's components on or off.
 */
package com.cmcm.launcher.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.launcher.utils.logging.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class AppInfoUtils {
    /**
     * Holds the version code as decimal text and stays null until a lookup succeeds;
     * loadPackageInfo uses it as its loaded-or-not marker for both version fields.
     */
    private static String versionCode;
    private static String versionName;
    private static String packageName;

    /**
     * The fast path reads the cache without locking, and only a miss enters the synchronized
     * loader; the result is null if the context was null or the lookup failed.
     */
    public static String getVersionCode(Context context) {
        if (versionCode != null) {
            return versionCode;
        }
        loadPackageInfo(context);
        return versionCode;
    }

    /**
     * If the package has no version name, versionName stays null while versionCode is set, so each
     * call enters loadPackageInfo, which returns at once, and the result is null.
     */
    public static String getVersionName(Context context) {
        if (versionName != null) {
            return versionName;
        }
        loadPackageInfo(context);
        return versionName;
    }

    /**
     * Synchronized so that concurrent first calls do the lookup once; re-checking versionCode
     * inside the lock skips work another thread already did. A null context leaves both fields
     * null, so a later call can try again.
     */
    private synchronized static void loadPackageInfo(Context context) {
        if (versionCode != null || context == null) {
            return;
        }
        PackageInfo pkg;
        try {
            pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The int code is stored as text, so a code of 42 becomes "42".
            versionCode = Integer.toString(pkg.versionCode);
            versionName = pkg.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppInfoUtils", "Package is not found: " + context.getPackageName());
        }
    }

    public static String getPackageName(Context context) {
        // An empty cached name counts as not cached, so the context is asked again.
        if (!TextUtils.isEmpty(packageName)) {
            return packageName;
        } else {
            cachePackageName(context);
            return packageName;
        }
    }

    private static void cachePackageName(Context context) {
        // The context must not be null here.
        packageName = context.getPackageName();
    }

    /**
     * Returns the path of the package's public APK, or "" for an empty name, an unknown package or
     * any other failure.
     */
    public static String getApkPath (Context context, String packageName) {
        if (TextUtils.isEmpty (packageName)) return "";
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo (packageName, PackageManager.GET_META_DATA);
            return ai.publicSourceDir;
        } catch (Exception e) {
            e.printStackTrace ();
        }
        return "";
    }

    /**
     * True only when com.android.vending is installed and com.google.android.gsf is installed as a
     * system app.
     */
    public static boolean isGooglePlayAvailable (Context context) {
        if (!isPackageInstalled (context, "com.android.vending")) {
            return false;
        }

        PackageInfo pInfo = getPackageInfo (context, "com.google.android.gsf");
        // Masking the flags with FLAG_SYSTEM and comparing the result to FLAG_SYSTEM tests that
        // single bit, so a user-installed copy of the package fails the check.
        if (pInfo == null ||
                (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
            return false;
        }
        return true;
    }

    /**
     * Any lookup failure, including NameNotFoundException, means not installed; the fetched info
     * is discarded, so GET_GIDS does not change the answer.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if ((context == null) || (packageName == null)) {
            return false;
        }
        boolean result;
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_GIDS);
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Does the same lookup as isPackageInstalled but returns the PackageInfo, or null for null
     * arguments or any failure.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        if ((context == null) || (packageName == null)) {
            return null;
        }
        PackageInfo result;
        try {
            result = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_GIDS);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    public static String getProcessName() {
        File file = new File("/proc/self/cmdline");
        String name;
        InputStream inputStream = null;
        String result = "";
        try {
            inputStream = new FileInputStream(file);
            // cmdline holds the process arguments separated by NUL bytes, and a single read into
            // this buffer keeps at most the first 256 bytes.
            byte[] buf = new byte[256];
            int len = inputStream.read(buf);
            // An empty read returns "" early, and the finally block still closes the stream.
            if (len <= 0) {
                return "";
            }
            // trim() strips trailing NUL bytes because they are at or below a space, so
            // "com.example:remote\0" becomes "com.example:remote"; the bytes are decoded with the
            // default charset.
            name = new String(buf, 0, len).trim();
            result = name;
        } catch (FileNotFoundException e) {
            Logger2.error("AppInfoUtils", "proc/self/cmdline not found");
        } catch (IOException e2) {
            Logger2.error("AppInfoUtils", "read cmdline error");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e3) {
                }
            }
        }
        return result;
    }


    /**
     * 获取Launcher应用名字
     */
    public static String getLauncherAppName (Context context) {
        if (context == null) {
            return null;
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return null;
        }

        // Resolves the activity that would handle a home intent, using default-only matching.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null && resolveInfo.activityInfo != null && resolveInfo.activityInfo.packageName != null) {
            // A package of "android" means the system chooser answered because no default home is
            // set, so "" is returned; null means nothing resolved.
            if (resolveInfo.activityInfo.packageName.equals("android")) {
                return "";
            }
            // loadLabel gives the activity's own label and falls back to the application label.
            return resolveInfo.activityInfo.loadLabel(packageManager).toString();
        }
        return null;
    }

    /**
     * 获取默认Launcher的包名
     */
    public static String getLauncherPackageName (Context context) {
        if (context == null) {
            return null;
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return null;
        }

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = null;
        // Unlike getLauncherAppName, this method catches a resolve failure and treats it as no
        // match, so the result is null.
        try {
            resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        } catch (Exception e) {

        }
        if (resolveInfo != null && resolveInfo.activityInfo != null && resolveInfo.activityInfo.packageName != null) {
            if (resolveInfo.activityInfo.packageName.equals("android")) {
                return "";
            }
            return resolveInfo.activityInfo.packageName;
        }
        return null;
    }

    /**
     * True only when the home activity's package equals this app's package; the "" returned when
     * no default is set never matches.
     */
    public static boolean isDefaultLauncher (Context context) {
        if (context == null) return false;
        String packageName = context.getPackageName ();
        String launcherPackageName = getLauncherPackageName (context);
        return !TextUtils.isEmpty (launcherPackageName) && !TextUtils.isEmpty (packageName) &&
                launcherPackageName.equals (packageName);
    }

    /**
     * Prefers the default match unless it is ResolverActivity, the chooser the system returns when
     * several activities match and none is the default, and otherwise falls back to
     * queryIntentActivities. The context must be non-null, and the static lock is the same one
     * loadPackageInfo uses.
     */
    public static synchronized ActivityInfo resolveActivityInfo (Context context, Intent intent) {
        if (intent == null) return null;

        ResolveInfo resolveInfo =
                context.getPackageManager().resolveActivity (intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (!activityInfo.name.equals("com.android.internal.app.ResolverActivity")) {
                return activityInfo;
            }
        }
        try {
            List<ResolveInfo> resolList = context.getPackageManager().queryIntentActivities(
                    intent, PackageManager.MATCH_DEFAULT_ONLY);
            // The first entry is taken as is, so the list order decides which activity wins when
            // several match.
            if (!resolList.isEmpty()) {
                return resolList.get(0).activityInfo;
            }
        } catch (Exception e) {
            e.printStackTrace ();
        }
        return null;
    }

    /**
     * Enables or disables the named component within this app's own package; DONT_KILL_APP keeps
     * the process running after the change, and any failure is ignored.
     */
    public static void setComponentEnabled (Context context, boolean enabled, String name) {
        try {
            context.getPackageManager ()
                    .setComponentEnabledSetting(new ComponentName(context, name),
                            enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                                    : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
        }
    }

}
