/*
 * Wraps an externally supplied FeatureGate in a lazily created singleton, forwarding isEnabled to
 * it and reporting false while no gate has been set.
 */
package com.telbenex.business.sdk.wrapper;

public class FeatureGateHolder implements com.telbenex.business.sdk.FeatureGate {
    private com.telbenex.business.sdk.FeatureGate gate;
    private static FeatureGateHolder instance;

    public static FeatureGateHolder getInstance() {
        if (instance == null) {
            instance = new FeatureGateHolder();
        }
        return instance;
    }

    public void setGate(com.telbenex.business.sdk.FeatureGate gate) {
        this.gate = gate;
    }

    @Override
    public boolean isEnabled() {
        if(gate != null) {
            return gate.isEnabled();
        }

        return false;
    }
}
