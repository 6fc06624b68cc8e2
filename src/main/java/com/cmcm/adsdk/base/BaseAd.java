package com.cmcm.adsdk.base;

/**
 * The position an adapter loads for.
 */
public class BaseAd {

    private final String posId;

    public BaseAd(String posId) {
        this.posId = posId;
    }

    public String getPosId() {
        return posId;
    }
}
