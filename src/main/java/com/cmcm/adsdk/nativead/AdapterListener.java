package com.cmcm.adsdk.nativead;

/**
 * Listener the mediation core may hand an ExtraPageAdapter.
 */
public interface AdapterListener {
}
