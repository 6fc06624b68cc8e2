/*
 * Static helpers for package lookups, unit conversion, device and locale details, network state,
 * starting activities and the Play Store, and storage sizes. Many methods swallow exceptions and
 * return null, -1, false or an empty string instead of failing. The Play Store path runs from
 * openGooglePlayByUrl through isGPAvailable and startGooglePlayByUrl into startActivity, and falls
 * back to a plain VIEW intent when that fails. A few static fields hold state shared across calls:
 * a foreground count, a background flag, a locale cached on first read, and a cached result for
 * the smart bar check.
 */
package com.alterel.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alterel.base.crash.util.io.StorageInfo;
import com.alterel.func.cache.PackageManagerWrapper;
import com.alterel.func.process.ProcessInfoHelper;
import com.alterel.util.SystemProperties;
import com.cmcm.launcher.utils.LauncherUtils;
import com.global.GlobalAppContext;
import com.telbenex.launcher.LauncherApplication;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class Commons {

    /**
     * API level 19 is Android 4.4.
     */
    public static final int ANDROID_VERSION_44 = 19;

    /**
     * Only stored and read through setForegroundCount and getForegroundCount; nothing in this
     * class changes it on its own.
     */
    private static int mForegroundCount;
    /**
     * Starts true until setTakenToBackground changes it.
     */
    private static boolean mTakeToBackground = true;
    /**
     * Filled on the first GetPhoneLocale call and never refreshed after that.
     */
    private static Locale mPhoneLocale;
    private static long mTimeStartApp;

    /**
     * Read only after m_bDetected is true; hasSmartBar sets both together, so detection runs once
     * per process.
     */
    private static boolean m_bHasSmartBar = false;
    private static boolean m_bDetected = false;

    /**
     * The ComponentName is built only to get the package that cls belongs to. The result is that
     * package's versionCode as a string, or null on any exception.
     */
    public static String getVersionCode(Context context, Class<?> cls) {
        ComponentName componentName = new ComponentName(context, cls);
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(componentName.getPackageName(), 0);
            return Integer.toString(info.versionCode);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns -1 for a null context, a null or empty name, or a failed lookup such as a package
     * that is not installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        if (context == null || packageName == null || packageName.length() <= 0) {
            return -1;
        }

        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Formats the result as name(code), for example versionName "2.1" with versionCode 210 gives
     * "2.1(210)". Any exception gives null.
     */
    public static String getVersionName(Context context, Class<?> cls) {
        ComponentName componentName = new ComponentName(context, cls);
        PackageInfo info = null;
        try {
            PackageManager pm = context.getPackageManager();
            info = pm.getPackageInfo(componentName.getPackageName(), 0);
            return info.versionName + "(" + info.versionCode + ")";
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses the cached list from PackageManagerWrapper when it is non-empty. In that case a package
     * missing from the list returns false without asking the package manager.
     */
    public static boolean isHasPackage(Context context, String packageName) {
        if (context != null && packageName != null) {
            List<String> installedAppPkgNameList = PackageManagerWrapper.getInstance().getUserPkgNameList();
            if (installedAppPkgNameList != null && installedAppPkgNameList.size() > 0) {
                return installedAppPkgNameList.contains(packageName);
            }

            // no cached list: ask the package manager directly
            boolean isApkInstalled = false;
            // The package info itself is not used. Reaching the next line means the package
            // exists, while NameNotFoundException and other exceptions leave the result false.
            try {
                context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_GIDS);
                isApkInstalled = true;
            } catch (Exception e) {
            }

            return isApkInstalled;
        }
        return false;
    }

    /**
     * Needs the Play Store package installed and the framework package below present with the
     * system flag.
     */
    public static boolean isGPAvailable(Context context) {
        if (!isHasPackage(context, "com.android.vending")) {
            return false;
        }
        PackageInfo pi = getPackageInfo(context, "com.google.android.gsf");
        // FLAG_SYSTEM is the bit with value 1, so comparing the masked flags with 1 tests that
        // bit.
        if (pi != null && (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
            return true;
        }
        return false;
    }

    /**
     * Returns null for null arguments or any lookup failure, including a package that is not
     * installed.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        if (context == null || packageName == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_GIDS);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel for positive values. For example, 3
     * dip at density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
     */
    public static int dip2px(Context context, float dipValue) {
        float F = dipValue;
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (F * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * scaledDensity includes the user's font size setting, so sp values follow it, unlike the dip
     * conversions, which use density.
     */
    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Passes "unknown" as the default to SystemProperties. An empty string is returned only when
     * the call throws.
     */
    public static String GetPhoneModel() {
        try {
            return SystemProperties.get("ro.product.model", "unknown");
        } catch (Exception e) {
            return "";
        }
    }

    public static String GetPhoneBrand() {
        try {
            return SystemProperties.get("ro.product.brand", "unknown");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads the ANDROID_ID key through the global application context. Any exception, such as a
     * context that is not set up yet, gives an empty string.
     */
    public static String GetAndroidID() {
        try {
            Context context = GlobalAppContext.getInstance().getContext();
            ContentResolver resolver = context.getContentResolver();
            return Settings.System.getString(resolver, Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    public static int GetSDKLevel() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static String getChannelIdString() {
        return GlobalAppContext.getInstance().getChannelId();
    }

    /**
     * Falls back to packageName itself when the package is not found. Null comes back only for a
     * null context.
     */
    public static String getAppName(Context context, String packageName) {
        if (null == context) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        String appName = packageName;
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            if (appInfo != null) {
                appName = packageManager.getApplicationLabel(appInfo).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * Returns null when the package is not found or the context is null.
     */
    public static Drawable getAppIcon(Context context, String pkg) {
        if (null == context) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        Drawable d = null;
        try {
            d = packageManager.getApplicationIcon(pkg);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * A user app has neither the system flag nor the updated-system flag, so isSystemApp is
     * exactly its negation.
     */
    public static boolean isUserApp(ApplicationInfo applicationInfo) {
        if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                && (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isSystemApp(ApplicationInfo applicationInfo) {
        if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                || (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isSystemUpdateApp(ApplicationInfo applicationInfo) {
        if ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
            return false;
        } else {
            return true;
        }
    }

    /*
     * Detects that /data/data/<package>/databases/<database> corruption.
     */
    public static final boolean isWebViewProbablyCorrupt(Context context) {
        // An existing database file counts as healthy. Otherwise it tries to create the database:
        // success gives false, while an exception or a null database gives true. The finally block
        // closes a database left open on a failure path.
        SQLiteDatabase db = null;
        try {
            File databaseFile = new File("/data/data/" + context.getPackageName() + "/databases/webviewCache.db");
            if (databaseFile.exists()) {
                return false;
            } else {
                db = context.openOrCreateDatabase("webviewCache.db", Context.MODE_PRIVATE, null);
                if (db != null) {
                    db.close();
                    db = null;
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return true;
    }

    /**
     * Non-Activity contexts get FLAG_ACTIVITY_NEW_TASK, which Android requires to start an
     * activity from outside an Activity. Only ActivityNotFoundException, SecurityException and
     * NullPointerException are turned into false; other exceptions propagate.
     */
    public static boolean startActivity(Context context, Intent intent) {
        boolean success = false;
        try {
            if (!(context instanceof Activity))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            success = true;
        } catch (android.content.ActivityNotFoundException ex) {
        } catch (java.lang.SecurityException se) {
        } catch (java.lang.NullPointerException sane) {
        }
        return success;
    }

    /**
     * Re-encodes only the value part of each pair. For example, "a=1&b=x y&c" becomes "a=1&b=x+y".
     * Pairs without '=' are dropped, text after a second '=' is lost ("k=a=b" keeps "k=a"), and
     * input with no valid pair gives "".
     */
    public static String URLEncodeParam(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String[] param = value.split("&");
        String result = "";
        boolean first = true;
        for (String str : param) {
            String[] t = str.split("=");
            if (t.length >= 2) {
                if (first)
                    first = false;
                else
                    result += "&";

                result += t[0] + "=";
                result += URLEncoder.encode(t[1]);
            }
        }
        return result;
    }

    /**
     * True as soon as any WIFI or MOBILE network reports connected. Other network types are
     * ignored.
     */
    public static boolean isNetworkUp(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
        for (NetworkInfo i : networkInfo) {
            if (i.getTypeName().equalsIgnoreCase("WIFI")) {
                if (i.isConnected()) {
                    return true;
                }
            } else if (i.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (i.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isWifiNetworkUp(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
        for (NetworkInfo i : networkInfo) {
            if (i.getTypeName().equalsIgnoreCase("WIFI")) {
                if (i.isConnected())
                    return true;
            }
        }
        return false;
    }

    public static boolean isMobileNetworkUp(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
        for (NetworkInfo i : networkInfo) {
            if (i.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (i.isConnected())
                    return true;
            }
        }
        return false;
    }

    public static boolean startGooglePlay(String pkgName, Context context) {
        if (pkgName == null || pkgName.length() == 0) {
            return false;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setData(Uri.parse("market://details?id=" + pkgName));
        return Commons.startActivity(context, i);
    }

    /**
     * Restricts the intent to the Play Store package. For an Activity context,
     * CLEAR_WHEN_TASK_RESET is added instead of NEW_TASK. Normally the result of startActivity is
     * returned; status is reached only when building the intent throws, and then it is false.
     */
    public static boolean startGooglePlayByUrl(String value, Context context) {
        if (value == null || value.length() == 0) {
            return false;
        }
        boolean status = true;
        try {
            Intent i = new Intent("android.intent.action.VIEW");
            i.setPackage("com.android.vending");
            if (!(context instanceof Activity)) {
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            }
            i.setData(Uri.parse(value));
            return Commons.startActivity(context, i);
        } catch (Exception e) {
            status = false;
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Builds the full installed-package list on every call, unlike isHasPackage, which first
     * checks a cached list.
     */
    public static boolean isAppInstalled(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        List<String> pkgNamelist = new ArrayList<String>();
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                String n = packages.get(i).packageName;
                pkgNamelist.add(n);
            }
        }
        return pkgNamelist.contains(pkgName);
    }

    public static boolean hasTakenTobackground() {
        return mTakeToBackground;
    }

    public static void setTakenToBackground(boolean takeToBackground) {
        mTakeToBackground = takeToBackground;
    }

    /**
     * Tries the Play Store with url only when isGPAvailable passes. If that is skipped or fails,
     * alt_url is opened with a plain VIEW intent, pinned to the stock browser activity when that
     * package is present. Nothing happens if both fail or alt_url is empty.
     */
    public static void openGooglePlayByUrl(String url, String alt_url, Context context) {
        boolean bResult = false;
        if (isGPAvailable(context) && !TextUtils.isEmpty(url)) {
            bResult = startGooglePlayByUrl(url, context);
        }
        if (!bResult && !TextUtils.isEmpty(alt_url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(alt_url));
            if (isHasPackage(context, "com.android.browser")) {
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Commons.startActivity(context, intent);
        }
    }

    /**
     * Uses the same URL for the Play Store attempt and the fallback, and the fallback is not
     * pinned to any browser.
     */
    public static void openGooglePlayByUrl(String alt_url, Context context) {
        boolean bResult = false;
        if (isGPAvailable(context) && !TextUtils.isEmpty(alt_url)) {
            bResult = startGooglePlayByUrl(alt_url, context);
        }
        if (!bResult && !TextUtils.isEmpty(alt_url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(alt_url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Commons.startActivity(context, intent);
        }
    }

    /**
     * Any positive setting is normalized to 1, and zero or negative to 0, with a missing setting
     * read as 0. -1 means an exception was caught.
     */
    public static int GetNonMarketAppsAllowedMark() {
        int mark = -1;
        Context context = GlobalAppContext.getInstance().getContext();

        ContentResolver cr;
        try {
            cr = context.getContentResolver();
            mark = Settings.Secure.getInt(cr, Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
            if (mark > 0) {
                mark = 1;
            } else {
                mark = 0;
            }

        } catch (Exception ex) {
        }

        return mark;
    }

    public static int getScreenWidth(Context mContext) {
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context mContext) {
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Same test as isUserApp(ApplicationInfo), but on a raw flags value.
     */
    public static boolean isUserApp(int nFlags) {
        if ((nFlags & ApplicationInfo.FLAG_SYSTEM) == 0
                && (nFlags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing when ProcessInfoHelper returns no launch intent for the package.
     */
    public static void openApp(Context context, String mApkPkgName) {
        Intent i = ProcessInfoHelper.getLaunchIntentForPackage(mApkPkgName);
        if (i != null) {
            if (!(context instanceof Activity)) {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            Commons.startActivity(context, i);
        }
    }

    public static int dpi(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.densityDpi;
    }

    /**
     * Height comes first, for example "1920*1080" for a 1080x1920 portrait screen. Locale.US keeps
     * the digits ASCII. Any exception leaves an empty string.
     */
    public static String getResolution(Context context) {
        String resolution = "";
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            resolution = String.format(Locale.US, "%d*%d", metrics.heightPixels, metrics.widthPixels);
        } catch (Exception ex) {
        }

        return resolution;
    }

    /**
     * Falls back to defaultSource when the installer is null, empty, or the lookup throws.
     */
    public static String getInstallSource(PackageManager pm, String packageName, String defaultSource) {
        String str = null;
        try {
            str = pm.getInstallerPackageName(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return TextUtils.isEmpty(str) ? defaultSource : str;
    }

    public static float getScreenDensity(Context c) {
        return c.getResources().getDisplayMetrics().density;
    }

    public static int getForegroundCount() {
        return mForegroundCount;
    }

    public static void setForegroundCount(int mForegroundCount) {
        Commons.mForegroundCount = mForegroundCount;
    }

    /**
     * The locale is cached on the first call, so a later change of system language is not seen
     * here.
     */
    public static Locale GetPhoneLocale() {
        if (mPhoneLocale == null) {
            mPhoneLocale = GlobalAppContext.getInstance().getContext().getResources().getConfiguration().locale;
        }
        return mPhoneLocale;
    }

    /**
     * Above API 7 (ECLAIR_MR1) the platform call gives the app's external files directory. Older
     * levels build the same path by hand without creating it. A NullPointerException, for example
     * from a missing context, gives null.
     */
    @SuppressLint("NewApi")
    public static File getExternalFilesRootDir() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            try {
                File externalStorageFilesDir = GlobalAppContext.getInstance().getContext()
                        .getExternalFilesDir(null);
                return externalStorageFilesDir;
            } catch (NullPointerException e) {
                return null;
            }
        }

        try {
            String strPackageName = Commons.getPkgName();
            File file = Environment.getExternalStorageDirectory();
            File mkdirPath = new File(file.getAbsolutePath() + "/Android/data/"
                    + strPackageName + "/files");
            return mkdirPath;
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * On Meizu devices at API 14 or higher, this asks the platform's hasSmartBar through
     * reflection. If that fails, a DEVICE that contains "mx" but is not exactly "mx" (such as
     * "mx2") counts as having one. Every path sets m_bDetected, so later calls return the cached
     * value.
     */
    public static boolean hasSmartBar() {
        if (m_bDetected) {
            return m_bHasSmartBar;
        }

        if (android.os.Build.MANUFACTURER.equals("Meizu")
                && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                Method method = Class.forName("android.os.Build").getMethod("hasSmartBar");
                m_bHasSmartBar = (Boolean) method.invoke(null);
                m_bDetected = true;
                return m_bHasSmartBar;
            } catch (Exception e) {
                if (!android.os.Build.DEVICE.equals("mx") && android.os.Build.DEVICE.contains("mx")) {
                    m_bHasSmartBar = true;
                    m_bDetected = true;
                    return m_bHasSmartBar;
                } else {
                    m_bHasSmartBar = false;
                    m_bDetected = true;
                    return m_bHasSmartBar;
                }
            }
        } else {
            m_bHasSmartBar = false;
            m_bDetected = true;
            return m_bHasSmartBar;
        }
    }

    public static String getMCC(Context context) {
        return LauncherUtils.getMcc(context);
    }

    public static String getMNC(Context context) {
        return LauncherUtils.getMnc(context);
    }

    public static String getIMEI() {
        return LauncherUtils.getImei();
    }

    /**
     * A null context uses the default locale. Otherwise the configuration locale is used, falling
     * back to the default when resources, configuration or locale is null. getCountry resolves the
     * locale the same way.
     */
    public static String getLanguage(Context context) {
        Locale locale = (context == null) ? Locale.getDefault() : ((context.getResources() == null || context
                .getResources()
                .getConfiguration() == null) ? null : context
                .getResources().getConfiguration().locale);
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale.getLanguage();
    }

    public static String getCountry(Context context) {
        Locale locale = (context == null) ? Locale.getDefault() : ((context.getResources() == null || context
                .getResources()
                .getConfiguration() == null) ? null : context
                .getResources().getConfiguration().locale);
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale.getCountry();
    }

    public static String getPkgName() {
        return GlobalAppContext.getInstance().getContext().getPackageName();
    }

    /**
     * Sizes are in bytes: block count times block size, for example 1000 blocks of 4096 bytes is
     * 4,096,000. The counts are stored in long variables first, so the products are computed in
     * long. Null comes back for a null path or when StatFs cannot read it.
     */
    public static StorageInfo getStorageInfo(File path) {
        if (path == null)
            return null;

        StatFs stat = null;
        try {
            stat = new StatFs(path.getPath());
        } catch (Exception e) {
            return null;
        }

        long blockSize = 0;
        long totalBlocks = 0;
        long availableBlocks = 0;
        long allsize = 0;
        long freesize = 0;

        availableBlocks = stat.getAvailableBlocks();
        totalBlocks = stat.getBlockCount();
        blockSize = stat.getBlockSize();

        allsize = totalBlocks * blockSize;
        freesize = availableBlocks * blockSize;

        StorageInfo si = new StorageInfo();
        si.allSize = allsize;
        si.freeSize = freesize;
        return si;
    }

    /**
     * Looks up the framework dimension by name and returns 0 when the resource is not defined.
     * getNavigationBarHeight works the same way.
     */
    public static int getStatusBarHeight(Context context) {
        int height = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = context.getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }

    public static int getNavigationBarHeight(Context context) {
        int height = 0;
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = context.getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * Uses the context from LauncherApplication, unlike getMCC, which takes one as a parameter.
     */
    public static String getMcc() {
        return LauncherUtils.getMcc(LauncherApplication.getAppContext());
    }

    /**
     * Returns a fixed string, whatever the device.
     */
    public static String getCapacity() {
        return "3";
    }
}
