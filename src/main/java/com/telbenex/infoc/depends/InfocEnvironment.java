/*
 * Supplies this app's InfocConfig hooks for the Infoc reporting layer. Most stored settings go to
 * ReportPrefs through the Context held in ContextHolder. Each of those methods falls back to a
 * fixed value when no Context is set: false, 0, -1, empty string or null, and true only for
 * isSampled. Device facts come from Build, LauncherUtils, DisplayUtils and AppInfoUtils, and
 * hashes come from CacheKeys. A shared Random serves the three random-number methods, and several
 * hooks return constants whatever their arguments.
 */
package com.telbenex.infoc.depends;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cmcm.launcher.utils.AppInfoUtils;
import com.cmcm.launcher.utils.CacheKeys;
import com.cmcm.launcher.utils.DisplayUtils;
import com.cmcm.launcher.utils.LauncherUtils;
import com.cmcm.launcher.utils.StorageUtils;
import com.telbenex.infoc.base.InfocConfig;
import com.telbenex.infoc.session.SessionHelper;

import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.Random;

public class InfocEnvironment extends InfocConfig {
    /**
     * Seeded from the clock at construction; the three random methods lock on it so concurrent
     * callers never interleave calls on the generator.
     */
    private Random random = new Random(System.currentTimeMillis());

    @Override
    public double nextDouble() {
        synchronized (random) {
            return random.nextDouble();
        }
    }

    @Override
    public int nextInt(int range) {
        synchronized (random) {
            // range must be positive, since Random.nextInt throws IllegalArgumentException
            // otherwise; results run from 0 to range - 1.
            return random.nextInt(range);
        }
    }

    @Override
    public int nextIntInRange(int min, int max) {
        synchronized (random) {
            // Draws from min inclusive to max exclusive: min 5 and max 8 give nextInt(3), so 5, 6
            // or 7. When max is at or below min, the bound is zero or less and Random.nextInt
            // throws IllegalArgumentException.
            return min + random.nextInt(max - min);
        }
    }

    @Override
    public Context getContext() {
        // Returns null until ContextHolder.setContext has run; every method below re-reads it on
        // each call rather than caching it.
        return ContextHolder.getInstance().getContext();
    }

    @Override
    public boolean isReportEnabled() {
        Context context = ContextHolder.getInstance().getContext();
        if (null == context) {
            return false;
        }
        // isReportEnabled and setReportEnabled share the ReportPrefs SSL-exception flag, so a
        // value set here is what the getter reads back.
        return ReportPrefs.getInstance(context).isSslExceptionReported();
    }

    @Override
    public void setReportEnabled(boolean isUploadEnabled) {
        Context context = ContextHolder.getInstance().getContext();
        if (null == context) {
            return;
        }
        ReportPrefs.getInstance(context).setSslExceptionReported(isUploadEnabled);

    }

    @Override
    public long getLastReportTime() {
        Context context = ContextHolder.getInstance().getContext();
        if (null == context) {
            return 0;
        }
        // Reads the same ReportPrefs batch-report time that setLastReportTime writes, so the pair
        // round-trips; without a Context the result is 0.
        return ReportPrefs.getInstance(context).getLastBatchReportTime();
    }

    @Override
    public void setLastReportTime(long lastReportTime) {
        Context context = ContextHolder.getInstance().getContext();
        if (null == context) {
            return;
        }
        ReportPrefs.getInstance(context).setLastBatchReportTime(lastReportTime);
    }

    @Override
    public File getStorageDir() {
        Context context = ContextHolder.getInstance().getContext();
        if (null == context) {
            return null;
        }
        // Returns null while no Context is set, so callers get no directory rather than an
        // exception.
        return StorageUtils.getDataDir(context);
    }

    @Override
    public int getPriority(Context ctx) {
        // Fixed at 0 whatever ctx is passed.
        return 0;
    }

    @Override
    public String getFileHash(File file) {
        return CacheKeys.forFile(file);
    }

    @Override
    public String getStreamHash(InputStream is) {
        return CacheKeys.forStream(is);
    }

    @Override
    public boolean checkNetworkPolicy(boolean useOtherNetWork) {
        return NetworkPolicy.check(useOtherNetWork);
    }

    @Override
    public boolean isBlacklisted(String host) {
        // No host is ever treated as blacklisted.
        return false;
    }

    @Override
    public boolean checkSignature(String url, String apkPath) {
        // Always false, whatever url and apkPath are.
        return false;
    }

    @Override
    public String getKcmName() {
        return "kcmutil";
    }

    @Override
    public String getKcmId() {
        Context context = ContextHolder.getInstance().getContext();
        if (null == context) {
            return "";
        }
        // Builds a fresh KcmInfo on every call, using the same "kcmutil" name that getKcmName
        // returns; without a Context the id is the empty string.
        return new KcmInfo("kcmutil", context).getId();
    }

    @Override
    public String getKcmKey() {
        Context context = ContextHolder.getInstance().getContext();
        if (null == context) {
            return "";
        }
        return new KcmInfo("kcmutil", context).getKey();
    }

    @Override
    public boolean isSampled() {
        Context context = ContextHolder.getInstance().getContext();
        if (null == context) {
            // Unlike the other fallbacks when no Context is set, this one answers true.
            return true;
        }

        return ReportPrefs.getInstance(context).isReportAllowed();
    }

    @Override
    public int getSampleRate() {
        return 0;
    }

    @Override
    public long getSessionStart() {
        Context context = ContextHolder.getInstance().getContext();
        if (null == context) {
            return 0;
        }
        // The session start is the stored first-install time, so it stays the same across sessions
        // for as long as that preference is unchanged.
        return ReportPrefs.getInstance(context).getFirstInstallTime();
    }

    @Override
    public void putPreference(String key, String value) {
        Context context = ContextHolder.getInstance().getContext();
        if (null == context) {
            return;
        }
        // putPreference and getPreference go through ReportPrefs setIfcpds and getIfcpds with the
        // same key, so a value put is the value read back.
        ReportPrefs.getInstance(context).setIfcpds(key, value);
    }

    @Override
    public String getPreference(String key) {
        Context context = ContextHolder.getInstance().getContext();
        if (null == context) {
            return "";
        }
        return ReportPrefs.getInstance(context).getIfcpds(key);
    }

    @Override
    public int getRetryCount() {
        Context context = ContextHolder.getInstance().getContext();
        if (null == context) {
            return 0;
        }
        // getRetryCount and setRetryCount both use the ReportPrefs app-version-code slot, so they
        // round-trip with each other, and any other code using that slot sees the same number.
        return ReportPrefs.getInstance(context).getAppVersionCode();
    }

    @Override
    public void setRetryCount(int retryCount) {
        Context context = ContextHolder.getInstance().getContext();
        if (null == context) {
            return;
        }
        ReportPrefs.getInstance(context).setAppVersionCode(retryCount);
    }

    @Override
    public boolean uploadFile(String url, File file, boolean fallback) {
        return false;
    }

    @Override
    public long getPreferenceLong(String key) {
        Context context = ContextHolder.getInstance().getContext();
        if (null == context) {
            return 0;
        }
        // Long preferences live in the ReportPrefs RaTime store under the caller's key; 0 is
        // returned when no Context is set.
        return ReportPrefs.getInstance(context).getRaTime(key);
    }

    @Override
    public void putPreferenceLong(String key, long value) {
        Context context = ContextHolder.getInstance().getContext();
        if (null == context) {
            return;
        }
        ReportPrefs.getInstance(context).setRaTime(key, value);
    }

    @Override
    public boolean isUploadEnabled() {
        Context context = ContextHolder.getInstance().getContext();
        if (null == context) {
            return false;
        }
        // Reads the crash-so flag that setPrivacyFlag writes, so the two methods act as one getter
        // and setter pair.
        return ReportPrefs.getInstance(context).isCrashSoReported();
    }

    @Override
    public void setPrivacyFlag(boolean isUploadEnabled) {
        Context context = ContextHolder.getInstance().getContext();
        if (null == context) {
            return;
        }
        ReportPrefs.getInstance(context).setCrashSoReported(isUploadEnabled);
    }

    @Override
    public int getElapsedSeconds() {
        Context context = ContextHolder.getInstance().getContext();
        if (null == context) {
            return -1;
        }
        long refTime = ReportPrefs.getInstance(context).getCampaignTrackingTime();
        // A stored -1 is passed on as -1 before any division.
        if (-1 == refTime) {
            return -1;
        }
        // Milliseconds to whole seconds, truncating toward zero: 5500 gives 5, and -999 gives 0,
        // which is returned as 0. -1500 gives -1, which maps to -2.
        long value = refTime / 1000;
        if (value < 0) {
            return -2;
        }
        // int max
        if (value > Integer.MAX_VALUE) {
            // Clamps so the int cast cannot wrap: stored values from 2147483648000 ms up return
            // Integer.MAX_VALUE.
            return Integer.MAX_VALUE;
        }
        return (int) value;
    }

    @Override
    public boolean isSystemApp(Context context) {
        // context is dereferenced without a null check. An empty or null path gives false, and
        // only paths starting with /system/app/ give true.
        String sourcePath = AppInfoUtils.getApkPath(context,
                context.getPackageName());
        if (TextUtils.isEmpty(sourcePath)) {
            return false;
        } else if (sourcePath.startsWith("/system/app/")) {
            return true;
        }
        return false;
    }

    @Override
    public String getSessionId() {
        return SessionHelper.getSessionId();
    }

    @Override
    public String getExtraInfo() {
        return "";
    }

    @Override
    public boolean isAppInstalled() {
        Context context = ContextHolder.getInstance().getContext();
        if (null == context) {
            return false;
        }
        // Checks the app's own package name, so with a Context set this asks whether the running
        // package is installed.
        return AppInfoUtils.isPackageInstalled(context, context.getPackageName());
    }

    @Override
    public String getOsVersion() {
        return LauncherUtils.getOsVersion();
    }

    @Override
    public String getBrand() {
        return Build.BRAND;
    }

    @Override
    public String getModel() {
        return Build.MODEL;
    }

    @Override
    public int getCpuCoreCount() {
        return LauncherUtils.getCpuCoreCount();
    }

    private static boolean isSameDay(long refDate) {
        Date refDay = new Date(refDate);
        Date today = new Date();
        // Compares local-time year, month and day through the Date getters. A stored 0 is an
        // instant at the start of 1970, never today, so the very first call counts as a new day.
        if (refDay != null && refDay.getYear() == today.getYear()
                && refDay.getMonth() == today.getMonth()
                && refDay.getDate() == today.getDate()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isFirstReportToday() {
        Context context = ContextHolder.getInstance().getContext();
        if (null == context) {
            return false;
        }

        long oldValue = ReportPrefs.getInstance(context).getLong(
                "isTodayFirstReport__", 0);
        boolean isFirstCall = !isSameDay(oldValue);
        if (isFirstCall) {
            // The stamp is written only when true is returned, so later calls on the same local
            // day return false until the date changes.
            ReportPrefs.getInstance(context).setLong("isTodayFirstReport__",
                            System.currentTimeMillis());
        }

        return isFirstCall;
    }

    @Override
    public double getBatteryLevel() {
        Context context = ContextHolder.getInstance().getContext();
        if (null == context) {
            return 0;
        }

        return DisplayUtils.getBatteryLevel(context);
    }

    @Override
    public int getNetworkType() {
        Context context = ContextHolder.getInstance().getContext();
        if (null == context) {
            return 0;
        }

        return DisplayUtils.getNetworkType(context);
    }

    @Override
    public int getNetworkSubtype() {
        Context context = ContextHolder.getInstance().getContext();
        if (null == context) {
            return 0;
        }

        return DisplayUtils.getNetworkSubtype(context);
    }

    @Override
    public String getCpuAbi() {
        return LauncherUtils.getCpuAbi();
    }

    @Override
    public String getTotalMemoryMb() {
        return String.valueOf(LauncherUtils.getTotalMemory() / 1024);
    }

    @Override
    public int getVersionCode() {
        return LauncherUtils.getVersionCode();
    }

    @Override
    public int getInstallCount() {
        Context context = ContextHolder.getInstance().getContext();
        if (null == context) {
            return 0;
        }
        // getInstallCount and setInstallCount both go through the ReportPrefs report-interval
        // slot, so they round-trip with each other.
        return ReportPrefs.getInstance(context).getReportInterval();
    }

    @Override
    public void setInstallCount(int count) {
        Context context = ContextHolder.getInstance().getContext();
        if (null == context) {
            return;
        }
        ReportPrefs.getInstance(context).setReportInterval(count);
    }

    @Override
    public boolean isDebugBuild() {
        // Fixed false, with no check on the build type.
        return false;
    }

}
