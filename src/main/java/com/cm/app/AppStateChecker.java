/*
 * Checks the running processes the system lists for one whose name begins with this app's package
 * name. That matches the main process and ":suffix" processes; a missing service or a null list
 * gives false.
 */
package com.cm.app;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Whether this app has a running process.
 */
public class AppStateChecker {

    public static boolean isAlive(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName != null && info.processName.startsWith(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
