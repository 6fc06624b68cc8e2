/*
 * Holds shared string constants: the locker process name, and the intent extra key under which
 * LockerHandleService reads a custom item's name.
 */
package com.telbenex.launcher.locker;

public class LockerConstants {
    public static String processName = "com.telbenex.launcher.lockerprocess";
    public static String customNameExtra = "customname";
}
