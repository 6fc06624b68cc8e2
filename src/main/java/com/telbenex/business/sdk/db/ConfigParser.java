/*
 * Parses JSON config text, reports its enabled state, and resets it.
 */
package com.telbenex.business.sdk.db;

public interface ConfigParser {
    boolean parse(String jsonString);
    boolean isEnabled();
    void reset();
}
