/*
 * Receives an updated item's type, its version string, and its JSON content.
 */
package com.telbenex.business.sdk.db;

public interface UpdateListener {
    void onUpdated(int itemType, String version, String jsonString);
}
