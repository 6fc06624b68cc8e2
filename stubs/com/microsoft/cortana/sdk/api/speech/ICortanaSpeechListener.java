// Stand-in for the Cortana SDK's ICortanaSpeechListener (voice service, not rebuilt).
package com.microsoft.cortana.sdk.api.speech;

import com.microsoft.cortana.sdk.api.speech.lite.ICortanaLiteSpeechListener;

public interface ICortanaSpeechListener extends ICortanaLiteSpeechListener {
    void onQueryResultTitle(String title);

    void onSuggestion(CortanaSuggestion suggestion);
}
