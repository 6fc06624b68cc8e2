/*
 * Records which role the current process plays by comparing its name with the app package name and
 * a set of name fragments, setting one static flag. setCurrentProcess also keeps the name and
 * calling thread, and needs ContextHolder to hold a context first. Other code reads the launcher
 * flag through isLauncherProcess or guards itself with requireLauncherProcess.
 */
package com.telbenex.infoc;

import android.text.TextUtils;

import com.telbenex.infoc.depends.ContextHolder;

public class ProcessRole {
    private static boolean settingsProcess;
    private static boolean lockerProcess;
    private static boolean serviceProcess;
    private static boolean appLockProcess;
    private static boolean antitheftProcess;
    private static boolean eyeProcess;
    private static boolean dataProcess;
    private static boolean crashLockerFeedbackProcess;
    private static boolean crashFeedbackProcess;
    private static boolean launcherProcess;
    private static String currentProcess;
    private static Thread processThread;

    public static void setCurrentProcess(String processName) {
        currentProcess = processName;
        processThread = Thread.currentThread();
        // Only an exact match with the package name marks the main process; otherwise the first
        // fragment found wins, e.g. "pkg:service" sets only serviceProcess.
        if (TextUtils.equals(processName,
            ContextHolder.getInstance().getContext().getPackageName())) {
            launcherProcess = true;
        } else if (processName.contains(":settings")) {
            settingsProcess = true;
        } else if (processName.contains(":locker")) {
            lockerProcess = true;
        } else if (processName.contains(":service")) {
            serviceProcess = true;
        } else if (processName.contains(":AppLockHost")) {
            appLockProcess = true;
        } else if (processName.contains(":antitheft")) {
            antitheftProcess = true;
        } else if (processName.contains(":eyeprocess")) {
            eyeProcess = true;
        } else if (processName.contains(":data")) {
            dataProcess = true;
        } else if (processName.contains("crash.cmlocker_feedback")) {
            crashLockerFeedbackProcess = true;
        } else if (processName.contains(":crash.feedback")) {
            crashFeedbackProcess = true;
        }
    }

    public static void resetProcessFlags() {
        settingsProcess = false;
        lockerProcess = false;
        serviceProcess = false;
        appLockProcess = false;
        antitheftProcess = false;
        eyeProcess = false;
        dataProcess = false;
        crashLockerFeedbackProcess = false;
        crashFeedbackProcess = false;
        // Unlike the others this flag is set to true, so requireLauncherProcess passes after a
        // reset.
        launcherProcess = true;
    }

    public static void requireLauncherProcess() {
        // Until setCurrentProcess matches the package name or a reset runs, the flag is false and
        // this throws.
        if (!launcherProcess) {
            throw new RuntimeException("Must run in Launcher Process");
        }
    }

    public static boolean isLauncherProcess() {
        return launcherProcess;
    }
}
