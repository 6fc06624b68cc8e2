package com.cmcm.launcher.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission groups the screens ask for, the checks on them, and the callback types of
 * {@link PermissionRequester#requestPermissions}.
 */
public class PermissionUtils {
    public static final String PERMISSION_1 = Manifest.permission.READ_CONTACTS;
    public static final String PERMISSION_2 = Manifest.permission.CALL_PHONE;
    public static final String PERMISSION_3 = Manifest.permission.READ_PHONE_STATE;
    public static final String PERMISSION_4 = Manifest.permission.READ_CALL_LOG;
    public static final String PERMISSION_5 = Manifest.permission.READ_CALENDAR;
    public static final String PERMISSION_6 = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String PERMISSION_7 = Manifest.permission.ACCESS_FINE_LOCATION;

    public static final String[] CONTACT_PERMISSIONS = {
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    public static final String[] CONTACTS_PERMISSIONS = CONTACT_PERMISSIONS;
    public static final String[] CALENDAR_PERMISSIONS = {
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    public static final String[] PERMISSION_GROUPS = CALENDAR_PERMISSIONS;
    public static final String[] defaultPermissions = CALENDAR_PERMISSIONS;
    /** Dialling a number. */
    public static final String[] DEFAULT_PERMISSIONS = {
            Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE};
    public static final String[] PERMISSIONS = {Manifest.permission.CALL_PHONE};
    public static final String[] CALL_PERMISSIONS = {Manifest.permission.CALL_PHONE};
    public static final String[] PERMISSION_PHONE = {Manifest.permission.READ_PHONE_STATE};
    public static final String[] CALL_LOG_PERMISSIONS = {
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG};
    /** The call log screen: its log, and calling from it. */
    public static final String[] DEFAULT_REQUEST_PARAMS = {
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE};
    public static final String[] STORAGE_AND_PHONE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE};
    public static final String[] GALLERY_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] AUDIO_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};

    /** How a request ended. */
    public enum PermissionResult {
        /** Every permission was already granted; no dialog was shown. */
        AUTHORIZED,
        /** The user granted every permission in the system dialog. */
        USER_CLICK_AGREE_AUTH,
        /** The user refused at least one permission. */
        USER_CLICK_REFUSE_AUTH
    }

    public interface PermissionCallback {
        void onPermissionResult(int requestCode, boolean granted, PermissionResult result);
    }

    /** A screen that can ask for permissions. Returns true when all were granted already. */
    public interface PermissionRequester {
        boolean requestPermissions(PermissionCallback caller, boolean showPermissionRationale,
                                   int requestCode, String... permissions);
    }

    private PermissionUtils() {
    }

    /** Runtime permissions exist from Android 6 on. */
    public static boolean isEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isGranted(Context context, String permission) {
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermission(Context context, String permission) {
        return isGranted(context, permission);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkPermissions(Context context, String[] permissions) {
        return hasPermissions(context, permissions);
    }

    /** Whether Android would show the reason for asking before this permission's dialog. */
    public static boolean checkPermission(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static boolean needsPermissionRequest(Context context, String... permissions) {
        return isEnabled() && !hasPermissions(context, permissions);
    }
}
