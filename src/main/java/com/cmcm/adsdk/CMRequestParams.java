package com.cmcm.adsdk;

/**
 * Options of one ad request.
 */
public class CMRequestParams {

    private int adCount = 1;

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }
}
