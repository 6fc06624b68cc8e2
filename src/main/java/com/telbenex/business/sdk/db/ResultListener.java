/*
 * Receives a config source's identifier and whether applying that config succeeded.
 */
package com.telbenex.business.sdk.db;

public interface ResultListener {
    void onResult(int sourceId, boolean enabled);
}
