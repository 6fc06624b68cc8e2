package com.welrovan.dialer.util;

import android.os.Build;

/**
 * Platform level checks for the call log columns, vCard sharing and other APIs that appeared in
 * later Android versions.
 */
public class VersionChecks {

    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAtLeastNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * The call log "presentation" column exists from KitKat on.
     */
    public static boolean isPresentationSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * The call log "countryiso" and "geocoded_location" columns exist from Ice Cream Sandwich on.
     */
    public static boolean isCountryIsoSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * The call log "post_dial_digits" and "via_number" columns exist from Nougat on.
     */
    public static boolean isPostDialDigitsSupported() {
        return isAtLeastNougat();
    }

    public static boolean isMultiVcardSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Whether the call log carries a presentation per call (one per SIM line); only then can a
     * row's presentation be checked before dialing.
     */
    public static boolean isMultiSimEnabled() {
        return isPresentationSupported();
    }

    /**
     * True if the named class declares a public method with these parameter types.
     */
    public static boolean isMethodAvailable(String className, String methodName, Class<?>... parameterTypes) {
        try {
            Class.forName(className).getMethod(methodName, parameterTypes);
            return true;
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            return false;
        }
    }
}
