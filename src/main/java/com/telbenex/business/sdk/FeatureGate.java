package com.telbenex.business.sdk;

/**
 * Whether the SDK's ad features may run.
 */
public interface FeatureGate {

    boolean isEnabled();
}
