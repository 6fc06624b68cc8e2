package com.welrovan.dialer.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.cmcm.launcher.utils.RomDetector;
import com.welrovan.dialer.country.DialerEnv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Collects permissions and tells their state. {@link #getInstance()} checks the call log, a
 * {@link #create()}d checker the permissions added to it.
 */
public class PermissionChecker {

    private final List<String> permissions = new ArrayList<>();

    public static PermissionChecker create() {
        return new PermissionChecker();
    }

    public static PermissionChecker getInstance() {
        return create().require(Manifest.permission.READ_CALL_LOG);
    }

    public static boolean isGranted(PermissionState state) {
        return state == PermissionState.GRANTED;
    }

    /**
     * Android 7 moved several permissions into separate settings pages, so the guide has to show
     * more than one toggle there.
     */
    public static boolean needsMultiPermissionGuide() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public PermissionChecker require(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    public PermissionChecker addPermission(String name) {
        permissions.add(name);
        return this;
    }

    /**
     * State of all the permissions added.
     */
    public PermissionState getState() {
        return stateOf(permissions);
    }

    public PermissionState buildContactsState() {
        return stateOf(Arrays.asList(Manifest.permission.READ_CONTACTS));
    }

    public PermissionState buildCallLogState() {
        return stateOf(Arrays.asList(Manifest.permission.READ_CALL_LOG));
    }

    public PermissionState getContactsState() {
        return buildContactsState();
    }

    private static PermissionState stateOf(List<String> names) {
        Context context = DialerEnv.getInstance().getContext();
        boolean granted = true;
        for (String name : names) {
            if (ContextCompat.checkSelfPermission(context, name) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return granted ? PermissionState.GRANTED : PermissionState.NORMAL_DENIED;
        }
        // Before M every declared permission reads as granted; ROMs with their own permission
        // manager may still block it, which can't be known from here.
        if (RomDetector.isMiui() || RomDetector.isHuaweiEmui()) {
            return granted ? PermissionState.SPECIAL_UNKNOWN : PermissionState.SPECIAL_DENIED;
        }
        return granted ? PermissionState.GRANTED : PermissionState.NORMAL_DENIED;
    }
}
