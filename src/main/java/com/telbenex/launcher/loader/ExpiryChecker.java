package com.telbenex.launcher.loader;

/**
 * Tells whether a cached response is too old to be handed out again.
 */
public interface ExpiryChecker {
    boolean isExpired(VideoResponse videoResponse);
}
