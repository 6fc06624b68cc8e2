package com.cmcm.adsdk.util;

/**
 * Facts of the product flavour the SDK is built into.
 */
public class UtilsFlavor {

    /**
     * This build's host is the launcher.
     */
    public static boolean isCMLauncher() {
        return true;
    }
}
