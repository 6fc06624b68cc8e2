/*
 * Callback contract for a speech session: status, suggestions, partial and final text, and error
 * messages.
 */
package com.telbenex.thirdsdk.cortana.listener;

import com.microsoft.cortana.sdk.api.speech.CortanaSuggestion;

import com.telbenex.thirdsdk.cortana.CortanaStatus;

public interface CortanaListener {
    void onStatus(CortanaStatus status);

    void onSuggestion(CortanaSuggestion suggestion);

    void onPartial(String text);

    void onError(String string);

    void onFinal(String text);
}
