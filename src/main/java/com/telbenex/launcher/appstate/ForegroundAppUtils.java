/*
 * Static helpers that report which app is in the foreground and test a package name against a
 * fixed list of package names that includes "android". getTopPackageName builds on getTopActivity,
 * which asks ActivityManager for the single most recent running task. isLauncherPackage only
 * compares strings, so a caller can combine the two to check whether the foreground package is on
 * the list.
 */
package com.telbenex.launcher.appstate;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class ForegroundAppUtils {

	/**
	 * Public subset of the entries in ALL_LAUNCHER_PACKAGES for outside callers; isLauncherPackage
	 * checks the full list instead.
	 */
	public static final String[] LAUNCHER_PACKAGES = new String[] { "com.apusapps.launcher",
			"com.zeroteam.zerolauncher", "home.solo.launcher.free" };
	/**
	 * 已知的launcher包名及Android本身
	 */
	private final static String[] ALL_LAUNCHER_PACKAGES = new String[] { "android", "com.apusapps.launcher",
			"com.zeroteam.zerolauncher", "home.solo.launcher.free", "com.gau.go.launcherex", "com.hola.launcher",
			"com.qihoo360.launcher", "com.anddoes.launcher", "com.tul.aviate", "com.teslacoilsw.launcher",
			"com.sec.android.app.launcher", "com.android.launcher", "com.sonyericsson.home", "com.lge.launcher2",
			"com.htc.launcher", "com.trustlook.antivirus", "com.sec.android.app.easylauncher",
			"com.google.android.googlelequicksearchbox", "com.android.launcher3", "com.huawei.android.launcher",
			"com.jrdcom.launcher", "com.asus.launcher", "com.lge.easyhome", "com.sonymobile.simplehome",
			"com.google.android.googlequicksearchbox", "com.jrdcom.mmitest", "com.lenovo.xlauncher",
			"com.oppo.launcher", "com.lenovo.launcher", "com.skt.tmode", "com.jrdcom.container1",
			"com.sec.android.app.twlauncher","com.motorola.homescreen" };

    /**
     * Exact, case-sensitive match against ALL_LAUNCHER_PACKAGES, with null returning false before
     * the loop. For example, "com.android.launcher3" is true, while "Com.android.launcher3" is
     * false.
     */
    public static boolean isLauncherPackage(String packageName) {
        if (packageName == null) return false;
        for (String launcherPackage : ALL_LAUNCHER_PACKAGES) {
            if (launcherPackage.equals(packageName))
                return true;
        }
        return false;
    }

    /**
     * Returns the topActivity of the first RunningTaskInfo. It returns null when context is null,
     * when the task list is null or empty, or when any Throwable is raised on the way.
     */
    public static ComponentName getTopActivity(Context context) {
        if (context != null) {
            try {
                ActivityManager am = (ActivityManager) context
                        .getSystemService(android.content.Context.ACTIVITY_SERVICE);
                // Asking for one task limits the result to the most recent task, whose top
                // activity is read below.
                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                if (taskInfo != null && !taskInfo.isEmpty()) {
                    return taskInfo.get(0).topActivity;
                }
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * Null whenever getTopActivity is null, so callers must check it; isLauncherPackage accepts
     * that null and returns false.
     */
    public static String getTopPackageName(Context context) {
        ComponentName componentName = getTopActivity(context);
        if(componentName != null) {
            return componentName.getPackageName();
        }
        return null;
    }
}
