/*
 * Passes Cortana SDK events to a ListenerDispatcher on the main thread: status, query, suggestion,
 * partial text and final text. Each dispatch method wraps its call in a Runnable. When that
 * Runnable runs, it reads the listener again and skips the call if the listener is null. Calling
 * release removes pending runnables and clears the listener, so later events are dropped.
 */
package com.telbenex.thirdsdk.cortana.controller;

import android.os.Handler;
import android.os.Looper;

import com.telbenex.thirdsdk.cortana.CortanaStatus;
import com.telbenex.thirdsdk.cortana.listener.ListenerDispatcher;
import com.microsoft.cortana.sdk.api.speech.CortanaSuggestion;

public class CallbackDispatcher {
    private ListenerDispatcher listener;
    private Handler handler;

    public CallbackDispatcher(ListenerDispatcher listener) {
        this.listener = listener;
        // The Handler is bound to the main looper no matter which thread builds this object.
        handler = new Handler(Looper.getMainLooper());
    }

    public void dispatchStatus(final CortanaStatus cortanaStatus) {
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                // The listener is read when the Runnable runs, not when it is created, so an event
                // posted before release finds null and is dropped.
                ListenerDispatcher l = getListener();
                if (l != null) {
                    l.dispatchStatus(cortanaStatus);
                }
            }
        };
        post(r);
    }

    public void dispatchQuery(final String query) {
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                ListenerDispatcher l = getListener();
                if (l != null) {
                    l.dispatchQuery(query);
                }
            }
        };
        post(r);
    }

    public void dispatchSuggestion(final CortanaSuggestion suggestion) {
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                ListenerDispatcher l = getListener();
                if (l != null) {
                    l.dispatchSuggestion(suggestion);
                }
            }
        };
        post(r);
    }

    /**
     * Partial recognition text is delivered through dispatchText.
     */
    public void dispatchPartial(final String str) {
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                ListenerDispatcher l = getListener();
                if (l != null) {
                    l.dispatchText(str);
                }
            }
        };
        post(r);
    }

    /**
     * Final recognition text is delivered through dispatchInput.
     */
    public void dispatchFinal(final String str) {
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                ListenerDispatcher l = getListener();
                if (l != null) {
                    l.dispatchInput(str);
                }
            }
        };
        post(r);
    }

    // Runs directly on the main thread, otherwise posts to it
    private void post(Runnable r) {
        // On the main thread the event is delivered before the dispatch call returns. Events from
        // other threads are queued and delivered in the order they were posted.
        if (r != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                r.run();
            } else {
                if (handler != null) {
                    handler.post(r);
                }
            }
        }
    }

    public ListenerDispatcher getListener() {
        return listener;
    }

    /**
     * Clears pending posts first, then resets and drops the listener. Dispatch calls made
     * afterwards still post, but their Runnables find a null listener and do nothing.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (listener != null) {
            listener.reset();
        }
        listener = null;
    }
}
