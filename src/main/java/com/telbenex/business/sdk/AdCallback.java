package com.telbenex.business.sdk;

/**
 * The host says whether ads are suppressed; the features are enabled while they are not.
 */
public abstract class AdCallback implements FeatureGate {

    public abstract boolean isSuppressed();

    @Override
    public boolean isEnabled() {
        return !isSuppressed();
    }
}
