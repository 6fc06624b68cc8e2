/*
 * Adapts one CortanaListener to the separate listener types that ListenerDispatcher exposes, and
 * holds the target only through a SoftReference. Each getter builds a new anonymous listener, and
 * that listener looks up the target again on every event. Once the reference is cleared, events
 * are dropped without error. Queries reach onPartial, input results onFinal, status changes
 * onStatus and suggestions onSuggestion.
 */
package com.telbenex.thirdsdk.cortana.e.adapter;

import com.telbenex.thirdsdk.cortana.CortanaStatus;
import com.telbenex.thirdsdk.cortana.listener.CortanaListener;
import com.telbenex.thirdsdk.cortana.listener.HostListener;
import com.telbenex.thirdsdk.cortana.listener.InputListener;
import com.telbenex.thirdsdk.cortana.listener.ListenerDispatcher;
import com.telbenex.thirdsdk.cortana.listener.QueryListener;
import com.telbenex.thirdsdk.cortana.listener.SuggestionListener;
import com.telbenex.thirdsdk.cortana.listener.TextListener;
import com.microsoft.cortana.sdk.api.speech.CortanaSuggestion;

import java.lang.ref.SoftReference;

public class WeakListenerAdapter extends ListenerDispatcher {

    /**
     * A SoftReference lets the garbage collector reclaim the listener under memory pressure when
     * nothing else holds it strongly, so callers must keep their own strong reference for events
     * to keep arriving.
     */
    private SoftReference<CortanaListener> listenerRef;

    public WeakListenerAdapter(CortanaListener listener) {
        listenerRef = new SoftReference<>(listener);
    }

    @Override
    public QueryListener getQueryListener() {
        // A fresh instance is returned on every call, so two calls never yield the same object.
        return new QueryListener() {
            @Override
            public void onQuery(String query) {
                CortanaListener listener = getListener();
                if (listener != null) {
                    listener.onPartial(query);
                }
            }
        };
    }

    @Override
    public TextListener getTextListener() {
        return new TextListener() {
            @Override
            public void onText(String text) {
                CortanaListener listener = getListener();
                if (listener != null) {
                    // Text events reach the listener as onError, not as partial or final results.
                    listener.onError(text);
                }
            }
        };
    }

    @Override
    public HostListener getHostListener() {
        return new HostListener() {
            @Override
            public void onStatusChanged(CortanaStatus status) {
                CortanaListener listener = getListener();
                if (listener != null) {
                    listener.onStatus(status);
                }
            }
        };
    }

    @Override
    public SuggestionListener getSuggestionListener() {
        return new SuggestionListener() {
            @Override
            public void onSuggestionSelected(final CortanaSuggestion suggestion) {
                CortanaListener listener = getListener();
                if (listener != null) {
                    listener.onSuggestion(suggestion);
                }
            }
        };
    }

    @Override
    public InputListener getInputListener() {
        return new InputListener() {
            @Override
            public void onInput(String inputResult) {
                CortanaListener listener = getListener();
                if (listener != null) {
                    listener.onFinal(inputResult);
                }
            }
        };
    }


    /**
     * Returns null once the referent has been collected, and every forwarding method then skips
     * its call.
     */
    private CortanaListener getListener() {
        return listenerRef == null ? null : listenerRef.get();
    }
}
