/*
 * Static helpers over one stored application context: init stores it and hands it to
 * AppContextHolder, and context() falls back to that holder's context when init has not run. Most
 * no-argument calls return "", 0 or false when no context is found. The SIM operator string is
 * split into mcc and mnc, cached in static fields until onSimReady clears them. Several id getters
 * all return the Android id.
 */
package com.cmcm.launcher.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Device, SIM, network and build facts the launcher reports and decides by. {@link #init} keeps
 * the application context that the no-argument calls read.
 */
public class LauncherUtils {
    private static Context appContext;
    private static String mcc;
    private static String mnc;

    private LauncherUtils() {
    }

    public static void init(Context context) {
        if (context != null) {
            // The application context outlives any activity, so holding it statically keeps no
            // screen alive.
            appContext = context.getApplicationContext();
            AppContextHolder.init(appContext);
        }
    }

    private static Context context() {
        // May still be null, which is why the calls below test it or catch the failure.
        return appContext != null ? appContext : AppContextHolder.getContext();
    }

    /** The SIM became ready: forget the cached country and network codes. */
    public static void onSimReady(Context context) {
        // Clearing first forces both getters to read the operator again instead of returning stale
        // codes.
        mcc = null;
        mnc = null;
        getMcc(context);
        getMnc(context);
    }

    public static boolean isNetworkAvailable() {
        Context context = context();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only a connected network counts; no active network gives false.
        return info != null && info.isConnected();
    }

    public static boolean isDefaultLauncher() {
        return isDefaultLauncher(context());
    }

    public static boolean isDefaultLauncher(Context context) {
        // A null context gives false before AppInfoUtils is asked.
        return context != null && AppInfoUtils.isDefaultLauncher(context);
    }

    private static TelephonyManager telephony(Context context) {
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getSimOperator(Context context) {
        TelephonyManager tm = telephony(context);
        String op = tm != null ? tm.getSimOperator() : null;
        // An absent service or operator yields "", so callers can take substrings without null
        // checks.
        return op == null ? "" : op;
    }

    public static String getNetworkOperator(Context context) {
        TelephonyManager tm = telephony(context);
        String op = tm != null ? tm.getNetworkOperator() : null;
        return op == null ? "" : op;
    }

    private static String operator(Context context) {
        // The SIM operator wins; the network operator fills in only when the SIM reports none.
        String op = getSimOperator(context);
        if (TextUtils.isEmpty(op)) {
            op = getNetworkOperator(context);
        }
        return op;
    }

    /** Mobile country code of the SIM (or network), "" when unknown. */
    public static String getMcc(Context context) {
        // An empty cached code is read again on each call, so an unknown country is retried until
        // the operator reports one.
        if (mcc == null || mcc.length() == 0) {
            String op = operator(context);
            // Takes the first three digits: for "310260", mcc is "310"; an operator shorter than
            // three gives "".
            mcc = op.length() >= 3 ? op.substring(0, 3) : "";
        }
        return mcc;
    }

    public static String getMnc(Context context) {
        if (mnc == null || mnc.length() == 0) {
            String op = operator(context);
            // Takes everything after the third digit: "310260" gives "260"; exactly three digits
            // gives "".
            mnc = op.length() > 3 ? op.substring(3) : "";
        }
        return mnc;
    }

    /** The key whose characters put the user in the cloud's groups (ChargeConfig): the device id. */
    public static String getUserKey() {
        return getDeviceId();
    }

    public static String getImsi() {
        try {
            TelephonyManager tm = telephony(context());
            String id = tm != null ? tm.getSubscriberId() : null;
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImei() {
        try {
            TelephonyManager tm = telephony(context());
            String id = tm != null ? tm.getDeviceId() : null;
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** The Android id of this device. */
    public static String getDeviceId() {
        Context context = context();
        if (context == null) {
            return "";
        }
        // This is Settings.Secure.ANDROID_ID; getXaid, getUniqueId, getClientId and getUserKey all
        // return this same value.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getXaid() {
        return getDeviceId();
    }

    public static String getUniqueId() {
        return getDeviceId();
    }

    public static String getClientId() {
        return getDeviceId();
    }

    public static String getChannelId(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // String.valueOf also accepts meta-data the manifest parsed as a number. A missing key
            // or any failure, including a null context, gives "".
            if (ai.metaData != null && ai.metaData.get("channel") != null) {
                return String.valueOf(ai.metaData.get("channel"));
            }
        } catch (Exception e) {
            // no channel
        }
        return "";
    }

    /** No channel of this build hides the restricted shortcuts. */
    public static boolean isRestrictedChannel() {
        return false;
    }

    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        // Language and country are joined by an underscore, as in "en_US"; a locale without a
        // country gives "en_".
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getRomName() {
        return Build.DISPLAY;
    }

    public static String getCpuAbi() {
        // Returns the most preferred ABI, or "" if the list is empty.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static int getCpuCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static float getDensity() {
        return ScreenUtils.getDensity();
    }

    /** Total memory in kilobytes. */
    public static long getTotalMemory() {
        Context context = context();
        if (context == null) {
            return 0;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // totalMem is in bytes: 4294967296 bytes becomes 4194304 KB.
        return info.totalMem / 1024;
    }

    private static PackageInfo packageInfo() {
        Context context = context();
        try {
            // Any failure, including a null context, gives null, which the two getters below turn
            // into 0 and "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info != null ? info.versionCode : 0;
    }

    public static String getLauncherVersion() {
        PackageInfo info = packageInfo();
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /** One line of device facts for feedback reports. */
    public static String getSystemInfo(Context context) {
        // Semicolon-separated key=value pairs ending with mcc and the language; mcc comes from the
        // cache or is read here.
        return "model=" + Build.MODEL + ";brand=" + Build.BRAND + ";android=" + Build.VERSION.RELEASE
                + ";sdk=" + Build.VERSION.SDK_INT + ";screen=" + ScreenUtils.getResolution()
                + ";mcc=" + getMcc(context) + ";lang=" + getLanguage();
    }

    public static boolean isLargeScreen() {
        Context context = context();
        if (context == null) {
            return false;
        }
        // The mask isolates the size bits, and >= LARGE covers both large and xlarge screens.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Low-memory devices get the plain animations. */
    public static boolean useSimpleAnimation() {
        Context context = context();
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null ActivityManager counts as not low on memory.
        return am != null && am.isLowRamDevice();
    }

    public static boolean isTipEnabled() {
        return true;
    }

    /** Pinned shortcuts need the user's consent from Android 8 on. */
    public static boolean needsPolicyAuth(Context context) {
        // Decided by API level alone; the context is not read.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isPlainMaskEnabled() {
        return false;
    }

    /** Adaptive icon masks exist from Android 8 on. */
    public static boolean isPlainMaskSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isContactDatabaseEnabled() {
        return true;
    }
}
