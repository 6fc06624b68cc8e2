package com.cmcm.adsdk.nativead;

/**
 * An ad-network adapter that takes a listener from the mediation core.
 */
public interface ExtraPageAdapter {

    void setAdListener(AdapterListener adapterListener);
}
