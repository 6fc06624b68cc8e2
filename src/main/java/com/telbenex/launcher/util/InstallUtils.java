package com.telbenex.launcher.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * The process's start: which process this is, whether it may set the launcher up at all, and the one-time install
 * of the launcher's data on old Android.
 */
public final class InstallUtils {
    private static final String PREFS = "launcher_install";
    private static final String KEY_INSTALLED = "installed_version";

    private InstallUtils() {
    }

    /** An isolated process (a sandboxed service) can't reach the launcher's data, so it sets nothing up. */
    public static boolean isSkipBoot() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Process.isIsolated();
    }

    /** Whether this version's data hasn't been installed yet. */
    public static boolean needsInstall(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_INSTALLED, -1)
                != versionCode(context);
    }

    public static void markInstalled(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt(KEY_INSTALLED, versionCode(context)).apply();
    }

    private static int versionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 1;
        }
    }

    public static String getCurrentProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }
}
