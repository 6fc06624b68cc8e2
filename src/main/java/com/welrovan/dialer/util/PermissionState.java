package com.welrovan.dialer.util;

/**
 * What a permission check found. NORMAL_DENIED can be asked for at runtime; the SPECIAL states
 * are ROMs where the system answer can't be trusted, so the user is sent to the settings guide.
 */
public enum PermissionState {
    GRANTED,
    NORMAL_DENIED,
    SPECIAL_DENIED,
    SPECIAL_UNKNOWN
}
