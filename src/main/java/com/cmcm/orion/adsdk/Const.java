package com.cmcm.orion.adsdk;

/**
 * Constants of the own ad SDK.
 */
public final class Const {

    /** The page that tells the user about the ads shown (the interstitial's "ad" sign opens it). */
    public static final String CM_AD_DETAIL_URL = "https://ads.example/privacy/";

    /** Steps of a splash ad load. */
    public enum Event {
        DATA_LOADED,
        STATIC_IMAGE_LOADED,
        DATA_STATIC_IMAGE_LOADED,
        GIF_IMAGE_LOADED,
        DATA_GIF_IMAGE_LOADED
    }

    private Const() {
    }
}
