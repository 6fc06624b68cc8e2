package com.cmcm.adsdk.config;

/**
 * One network configured for an ad position: the adapter key ("bm", "bd", "mv", ...), its
 * placement id, and its place in the waterfall (lower weight is asked first).
 */
public class PosBean {

    public final String posId;
    public final String adName;
    public final String placementId;
    public final int weight;

    public PosBean(String posId, String adName, String placementId, int weight) {
        this.posId = posId;
        this.adName = adName;
        this.placementId = placementId;
        this.weight = weight;
    }
}
