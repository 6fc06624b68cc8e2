/*
 * Single-method callback for query strings, driven by ListenerDispatcher.dispatchQuery.
 */
package com.telbenex.thirdsdk.cortana.listener;

public interface QueryListener {
    void onQuery(String query);
}
