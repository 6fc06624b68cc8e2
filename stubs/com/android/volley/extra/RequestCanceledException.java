// Stand-in for com.android.volley.extra.RequestCanceledException of the maker's Volley fork (no registry serves it).
package com.android.volley.extra;

/**
 * Thrown when a bitmap decode stops because its request was cancelled.
 */
public class RequestCanceledException extends RuntimeException {
}
