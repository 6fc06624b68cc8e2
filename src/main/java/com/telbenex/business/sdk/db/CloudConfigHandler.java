/*
 * Combines config parsing and loading with a numeric source identifier.
 */
package com.telbenex.business.sdk.db;

public interface CloudConfigHandler extends ConfigParser, ConfigLoader {
    int getSourceId();
}
