package com.cmcm.orion.adsdk;

/**
 * States of an ad that are reported to the ad server; the name is the report's action.
 */
public enum AdStatus {
    /** Loaded but dropped without being shown (wrong type, no image, bad data). */
    ABANDON("abandon");

    private final String action;

    AdStatus(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
