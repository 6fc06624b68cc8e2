/*
 * Single-method callback for a chosen CortanaSuggestion, driven by
 * ListenerDispatcher.dispatchSuggestion.
 */
package com.telbenex.thirdsdk.cortana.listener;

import com.microsoft.cortana.sdk.api.speech.CortanaSuggestion;

public interface SuggestionListener {
    void onSuggestionSelected(CortanaSuggestion cortanaSuggestion);
}
