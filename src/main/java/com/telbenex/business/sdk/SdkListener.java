package com.telbenex.business.sdk;

/**
 * Listener the host registers for SDK callbacks (kept by CallbackHolder).
 */
public interface SdkListener {
}
