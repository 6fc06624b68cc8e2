/*
 * Single-method callback for text strings, driven by ListenerDispatcher.dispatchText.
 */
package com.telbenex.thirdsdk.cortana.listener;

public interface TextListener {
    void onText(String text);
}
