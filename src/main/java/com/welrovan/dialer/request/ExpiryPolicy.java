package com.welrovan.dialer.request;

/**
 * Decides when a cached load result is too old to show without asking the server again.
 */
public interface ExpiryPolicy {
    boolean isExpired(LoadResult result);
}
