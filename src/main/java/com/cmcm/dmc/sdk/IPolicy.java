package com.cmcm.dmc.sdk;

/**
 * The host's consent: the SDK collects only while enabled and allowed.
 */
public interface IPolicy {

    boolean isEnabled();

    boolean isAllowed();
}
