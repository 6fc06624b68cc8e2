package com.telbenex.business.sdk;

/**
 * The host's client configuration; its presence switches on host-driven features such as the
 * weather search.
 */
public interface SdkConfig {
}
