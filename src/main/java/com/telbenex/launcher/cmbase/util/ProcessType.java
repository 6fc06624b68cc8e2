/*
 * Classifies a process by name: 0 for the main process, a fixed code for each listed name
 * fragment, and -1 for anything else.
 */
package com.telbenex.launcher.cmbase.util;

public class ProcessType {

    public static int processTypeOf(String processName, String mainProcessName) {
        // A null processName throws NullPointerException here.
        if (processName.equals(mainProcessName)) {
            return 0;
        } else if (processName.indexOf(":crash_service") > 0) {
            return 1;
        } else if (processName.indexOf(":download_service") > 0) {
            return 2;
        } else if (processName.indexOf(":wallpaper") > 0) {
            return 3;
        } else if (processName.indexOf(":BaiduLocate") > 0) {
            return 4;
        } else if (processName.indexOf(":gcm_service") > 0) {
            return 5;
        } else if (processName.indexOf(":search") > 0) {
            return 6;
        } else if (processName.indexOf(":locker") > 0) {
            return 7;
        } else if (processName.indexOf(":mobvista") > 0) {
            return 8;
        } else if (processName.indexOf(":wlockerp") > 0) {
            return 9;
        } else if (processName.indexOf(":game") > 0) {
            return 10;
        } else if (processName.indexOf(":settings") > 0) {
            return 12;
        } else if (processName.indexOf(":service") > 0) {
            return 13;
        } else if (processName.indexOf(":AppLockHost") > 0) {
            return 14;
        } else if (processName.indexOf(":eyeprocess") > 0) {
            return 16;
        } else if (processName.indexOf("crash.cmlocker_feedback") > 0) {
            return 17;
        } else if (processName.indexOf(":crash.feedback") > 0) {
            return 18;
        } else if (processName.indexOf(":dialer") > 0) {
            return 19;
        } else if (processName.indexOf(":webview") > 0) {
            return 20;
        } else {
            // Codes 11 and 15 are never returned; any name not listed gives -1.
            return -1;
        }
    }
}
