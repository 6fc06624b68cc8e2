/*
 * Picks which installed host package should show the app-lock screen, then launches it.
 * launchAppLock resolves a host only while the static appLockHost cache is null;
 * getAvailableAppLockHost requires an account of type com.google, looks up three host packages and
 * passes them to resolveHost. That method folds their presence into a bitmask and, per case,
 * checks version thresholds, activation flags from each host's content provider, and a small lock
 * file in a shared external-storage directory. Device and OS checks in isMguardEligible further
 * narrow when the mguard host is chosen.
 */
package com.alterel.applocklib.base;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class AppLockLib {
    /**
     * Cache of the resolved host: null means not yet resolved, and an empty string means resolved
     * to none, which launchAppLock will not retry.
     */
    private static String appLockHost;

    private static final Uri securityUri = Uri.parse("content://ks.cm.antivirus.config.security");
    private static final Uri securityX86Uri = Uri.parse("content://ks.cm.antivirus.config.security_x86");



    private static String lockFileName = "applock_applock";

    /**
     * The security host is started on its own activity class with launch_from_sdk; any other host
     * gets this library's activity with launch_from_other_host.
     */
    private static Intent createLaunchIntent(String host) {
        Intent intent = new Intent();
        if (host.equalsIgnoreCase("com.alterel.security")) {
            intent.setClassName(host, "ks.cm.antivirus.applock.main.ui.AppLockMainActivity");
            intent.putExtra("launch_from_sdk", true);
        } else {
            intent.setClassName(host, "com.alterel.applocklib.ui.main.AppLockMainActivity");
            intent.putExtra("launch_from_other_host", true);
        }
        return intent;
    }



    public static boolean launchAppLock(Context context) {
        if (context == null) {
            return false;
        }
        if (appLockHost == null) {
            appLockHost = getAvailableAppLockHost(context);
        }
        if (!TextUtils.isEmpty(appLockHost)) {
            Intent intent = createLaunchIntent(appLockHost);
            // Needed because the context may not be an Activity, and starting an activity from a
            // non-Activity context requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public static String getAvailableAppLockHost(Context context) {
        long tick = System.currentTimeMillis();
        if (context == null) {
            return "";
        }
        // Returning here leaves appLockHost unchanged, so a later launchAppLock call resolves
        // again.
        if (!hasGoogleAccount(context)) {
            return "";
        }
        PackageInfo secInfo = getPackageInfo(context, "com.alterel.security");
        PackageInfo secX86Info = getPackageInfo(context, "com.alterel.security_x86");
        PackageInfo mguardInfo = getPackageInfo(context, "com.alterel.mguard");
        // Overwrites the cache on each call, even when the result is empty.
        appLockHost = resolveHost(context, secInfo, secX86Info, mguardInfo);
        return appLockHost;
    }

    private static String resolveHost(Context context, PackageInfo secInfo, PackageInfo secX86Info, PackageInfo mguardInfo) {
        // Bit 2: security installed, bit 1: security_x86 installed, bit 0: mguard installed
        byte checkApkBmp = (byte) (((secInfo != null ? 1 : 0) << 2) | ((secX86Info != null ? 1 : 0) << 1) | (mguardInfo != null ? 1 : 0));
        // Example: security and mguard installed, x86 absent gives (1<<2)|(0<<1)|1 = 5, which goes
        // to resolveHostLegacy.
        switch (checkApkBmp) {
            case 0:
            // Neither the security host nor mguard is present, so no host qualifies even if the
            // x86 package exists.
            case 2:
                return "";
            case 1:
                return isMguardEligible(context, mguardInfo) ? "com.alterel.mguard" : "";
            case 3:
                // App lock already active in the x86 package blocks choosing mguard.
                if (isAppLockActivated(context, "com.alterel.security_x86")) {
                    return "";
                }
                return isMguardEligible(context, mguardInfo) ? "com.alterel.mguard" : "";
            case 4:
            case 6:
                // Without mguard, the security host is used only at or above its minimum
                // versionCode; the x86 package does not matter here.
                return secInfo.versionCode >= 20240000 ? "com.alterel.security" : "";
            case 5:
                return resolveHostLegacy(context, secInfo, mguardInfo);
            case 7:
                // Same as case 5, except that app lock already active in the x86 package wins and
                // gives no host.
                if (isAppLockActivated(context, "com.alterel.security_x86")) {
                    return "";
                }
                return resolveHostLegacy(context, secInfo, mguardInfo);
            default:
                return "";
        }
    }

    /**
     * Prefers the security host when its app lock is active, or when the lock file is empty and
     * its version qualifies; otherwise it falls back to the mguard checks.
     */
    private static String resolveHostLegacy(Context context, PackageInfo secInfo, PackageInfo mguardInfo) {
        if (isAppLockActivated(context, "com.alterel.security")) {
            return secInfo.versionCode >= 20240000 ? "com.alterel.security" : "";
        }
        if (isLockFileEmpty(context) && secInfo.versionCode >= 20240000) {
            return "com.alterel.security";
        }
        return isMguardEligible(context, mguardInfo) ? "com.alterel.mguard" : "";
    }

    private static boolean isLockFileEmpty(Context context) {
        return TextUtils.isEmpty(readLockState(context));
    }

    private static boolean isMguardEligible(Context context, PackageInfo mguardInfo) {
        String mguardStr = readLockState(context);
        // A non-empty lock state naming any host other than mguard rules mguard out; empty or
        // mguard itself passes.
        if (!TextUtils.isEmpty(mguardStr) && !"com.alterel.mguard".equals(mguardStr)) {
            return false;
        }
        if (mguardInfo.versionCode < 50941546) {
            return false;
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            return false;
        }
        if (isExternalStorageRemovable()) {
            return false;
        }
        if (isAffectedMiuiBuild()) {
            return false;
        }
        // From Lollipop on, mguard needs a higher versionCode, and then either a usage-access
        // settings screen or a lock file already naming mguard.
        if (isLollipopOrLater()) {
            if (mguardInfo.versionCode < 50961945) {
                return false;
            }
            if (hasUsageAccessSettings(context)) {
                return true;
            }
            // At this point a non-empty mguardStr can only be the mguard name, because of the
            // check at the top.
            return !TextUtils.isEmpty(mguardStr);
        }
        return true;
    }

    /**
     * Any exception, including a null channel from openLockFile, yields an empty string; the
     * channel is closed in every case.
     */
    private static String readLockState(Context context) {
        FileChannel fc = null;
        try {
            if (context == null) {
                return "";
            }
            fc = openLockFile(context, lockFileName);
            // trim also drops the NUL bytes left in the unused part of the 128-byte buffer.
            return readLockString(fc).trim();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (fc != null) {
                try {
                    fc.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * A package that is not installed makes getPackageInfo throw, so null here means absent to the
     * resolveHost bitmask.
     */
    private static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (Exception e) {
        }
        return packageInfo;
    }

    private static boolean hasGoogleAccount(Context context) {
        String googleAccountName = null;
        try {
            AccountManager am = AccountManager.get(context);
            Account[] accounts = am.getAccountsByType("com.google");
            // Only the first account's name is checked; any exception from the account lookup
            // counts as no account.
            if (accounts.length > 0) {
                googleAccountName = accounts[0].name;
            }
        } catch (Exception e) {
            googleAccountName = null;
        }
        return !TextUtils.isEmpty(googleAccountName);
    }

    private static boolean isAppLockActivated(Context context, String packageName) {
        // Any package name other than the security host selects the x86 provider; the flag is read
        // through getType and counts as active only when it is exactly "1".
        Uri uri = Uri.withAppendedPath(packageName.equals("com.alterel.security") ? securityUri : securityX86Uri, "applock_activated");
        boolean isActivated = false;
        try {
            String type = context.getContentResolver().getType(uri);
            if (type != null && type.equals("1")) {
                isActivated = true;
            }
            return isActivated;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean hasUsageAccessSettings(Context context) {
        boolean empty;
        try {
            Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
            empty = context.getPackageManager().queryIntentActivities(intent, 65536).isEmpty();
        } catch (Exception e) {
            return false;
        }
        return !empty;
    }

    private static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @TargetApi(9)
    private static boolean isExternalStorageRemovable() {
        // Any Throwable, including a missing-method error, counts as removable, which makes mguard
        // ineligible.
        try {
            return Environment.isExternalStorageRemovable();
        } catch (Throwable t) {
            return true;
        }
    }

    private static boolean isAffectedMiuiBuild() {
        if (!isXiaomiDevice()) {
            return false;
        }
        try {
            String buildId = getSystemProperty("ro.build.id", "UNKNOWN");
            // Only devices passing isXiaomiDevice with build id JRO03L and release 4.1.1 go on to
            // the incremental check.
            if (!"JRO03L".equals(buildId)) {
                return false;
            }
            String androidVersion = getSystemProperty("ro.build.version.release", "UNKNOWN");
            if (!androidVersion.equals("4.1.1")) {
                return false;
            }
            String miuiVersion = getSystemProperty("ro.build.version.incremental", "UNKNOWN");
            if (!TextUtils.isEmpty(miuiVersion)) {
                // Example: "4.11.9" splits to 4, 11, 9; minor 11 with patch between 7 and 28
                // inclusive counts as affected, as does exactly 4.12.5.
                String[] versionCodes = miuiVersion.split("\\.");
                if (versionCodes.length != 3) {
                    return false;
                }
                int minor;
                int patch;
                try {
                    if (Integer.parseInt(versionCodes[0]) != 4) {
                        return false;
                    }
                    minor = Integer.parseInt(versionCodes[1]);
                    patch = Integer.parseInt(versionCodes[2]);
                } catch (NumberFormatException e) {
                    return false;
                }
                if (minor == 12 && patch == 5) {
                    return true;
                }
                if (minor == 11 && patch >= 7 && patch <= 28) {
                    return true;
                }
                return false;
            }
            // An empty incremental string on a matching build is treated as affected.
            return true;
        } catch (Exception e2) {
            return false;
        }
    }

    private static boolean isXiaomiDevice() {
        if (Build.DISPLAY != null && Build.DISPLAY.toUpperCase().contains("MIUI")) {
            return true;
        }
        if (Build.MODEL != null && Build.MODEL.contains("MI-ONE")) {
            return true;
        }
        if (Build.DEVICE != null && Build.DEVICE.contains("mione")) {
            return true;
        }
        if (Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            return true;
        }
        if (Build.PRODUCT != null && Build.PRODUCT.contains("mione")) {
            return true;
        }
        return false;
    }

    private static String getSystemProperty(String key, String defaultValue) {
        try {
            // Reads a system property through the hidden android.os.SystemProperties class by
            // reflection; any failure, including the class being absent, returns defaultValue.
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", new Class[]{String.class, String.class}).invoke(null, new Object[]{key, defaultValue});
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private static String readLockString(FileChannel fc) {
        String returnStr;
        try {
            ByteBuffer buffer = ByteBuffer.allocate(128);
            // Reads at most 128 bytes; all 128 bytes are then decoded, so unread positions stay as
            // zero bytes until readLockState trims them.
            fc.read(buffer);
            byte[] byteTmp = new byte[128];
            buffer.position(0);
            buffer.get(byteTmp);
            returnStr = new String(byteTmp);
        } catch (IOException e) {
            e.printStackTrace();
            returnStr = "";
        }
        return returnStr;
    }

    private static FileChannel openLockFile(Context context, String name) {
        FileChannel fileChannel = null;
        File dir = new File(getLockDirectory(context));
        dir.mkdirs();
        File file = new File(dir, name);
        try {
            // Mode "rw" creates the file if it does not exist; on failure the method returns null.
            fileChannel = new RandomAccessFile(file, "rw").getChannel();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return fileChannel;
    }

    private static String getLockDirectory(Context context) {
        final String filesDir = context.getExternalFilesDir(null).getAbsolutePath();
        final String packageName = context.getPackageName() + "/";
        // Swaps this app's package segment in its external files path for a fixed package name,
        // e.g. ".../Android/data/com.example.app/files" becomes
        // ".../Android/data/com.cmcm.applock/files", so separate host apps read the same lock
        // file.
        return filesDir.replace(packageName, "com.cmcm.applock/");
    }
}
