/*
 * Each check below goes through hasPermission, and the combined checks only AND its results.
 * Receivers are registered on the app's LocalBroadcastManager, so they hear only broadcasts sent
 * inside this process and stay registered until unregisterReceiver is called with the same
 * receiver.
 */
package com.welrovan.dialer.util;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Runtime permission checks of the dialer, and local receivers told when a permission is granted
 * (the action is the permission name).
 */
public class ContactsPermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        // Any result other than PERMISSION_GRANTED reads as false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasContactsPermission(Context context) {
        return hasPermission(context, Manifest.permission.READ_CONTACTS);
    }

    public static boolean canQueryContacts(Context context) {
        return hasContactsPermission(context);
    }

    public static boolean hasCallLogPermission(Context context) {
        // Both permissions are required; holding only READ_CALL_LOG still gives false.
        return hasPermission(context, Manifest.permission.READ_CALL_LOG)
                && hasPermission(context, Manifest.permission.WRITE_CALL_LOG);
    }

    public static boolean isPhonePermissionGranted(Context context) {
        return hasPermission(context, Manifest.permission.CALL_PHONE);
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, String permission) {
        // The filter matches only intents whose action equals the permission string passed here.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(permission));
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }
}
