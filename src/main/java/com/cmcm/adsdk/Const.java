package com.cmcm.adsdk;

/**
 * Constants of the mediation SDK.
 */
public class Const {

    public enum AdType {
        NATIVE, INTERSTITIAL, VIDEO
    }

    /** No placement is configured for the position. */
    public static final int ERROR_NO_CONFIG = 10001;
    /** Every configured network answered without an ad. */
    public static final int ERROR_NO_FILL = 10002;
    /** A load for the position is already running. */
    public static final int ERROR_LOADING = 10003;
    /** The adapter's extras lack a placement id. */
    public static final int ERROR_BAD_EXTRAS = 10009;

    public static final String KEY_PLACEMENT_ID = "placementid";
    public static final String KEY_LOAD_SIZE = "load_size";
    public static final String KEY_REPORT_PKG = "report_pkg_name";
    public static final String KEY_EXTRA_OBJECT = "extra_object";
    public static final String KEY_CACHE_TIME = "cache_time";
}
