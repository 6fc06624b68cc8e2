/*
 * Single-method callback for input text, driven by ListenerDispatcher.dispatchInput.
 */
package com.telbenex.thirdsdk.cortana.listener;

public interface InputListener {
    void onInput(String text);
}
