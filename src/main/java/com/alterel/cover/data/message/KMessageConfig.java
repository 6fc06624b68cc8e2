package com.alterel.cover.data.message;

/**
 * Host settings of the message parsers.
 */
public interface KMessageConfig {
    /** Whether replying from the message view is on for the package. */
    boolean isReplayEnabled(String pkg);
}
