/*
 * Routes events to listeners that a subclass supplies through the abstract getters. Each dispatch
 * method asks its getter at call time and drops the event when the result is null. A subclass may
 * therefore swap or clear listeners between events.
 */
package com.telbenex.thirdsdk.cortana.listener;

import com.microsoft.cortana.sdk.api.speech.CortanaSuggestion;

import com.telbenex.thirdsdk.cortana.CortanaStatus;

public abstract class ListenerDispatcher {

    public void dispatchStatus(CortanaStatus status) {
        // Keeping the listener in a local means the getter runs once, so the null check and the
        // call see the same object.
        HostListener listener = getHostListener();
        if (listener != null) {
            listener.onStatusChanged(status);
        }
    }

    public abstract HostListener getHostListener();

    public void dispatchQuery(String string) {
        QueryListener listener = getQueryListener();
        if (listener != null) {
            listener.onQuery(string);
        }
    }

    public void dispatchSuggestion(CortanaSuggestion suggestion) {
        SuggestionListener listener = getSuggestionListener();
        if (listener != null) {
            listener.onSuggestionSelected(suggestion);
        }
    }

    public abstract QueryListener getQueryListener();

    public abstract SuggestionListener getSuggestionListener();

    public void dispatchText(String string) {
        TextListener listener = getTextListener();
        if (listener != null) {
            listener.onText(string);
        }
    }

    public void dispatchInput(String string) {
        InputListener listener = getInputListener();
        if (listener != null) {
            listener.onInput(string);
        }
    }

    public abstract InputListener getInputListener();

    public abstract TextListener getTextListener();

    /**
     * Empty by default; subclasses may override it.
     */
    public void reset() {
    }
}
