package com.telbenex.business.sdk;

/**
 * The host's ad options, handed in through InitParams.adOptions and kept as the SDK listener.
 */
public interface AdOptions extends SdkListener {
}
