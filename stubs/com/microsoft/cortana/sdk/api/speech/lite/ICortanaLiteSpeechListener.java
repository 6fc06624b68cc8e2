// Stand-in for the Cortana SDK's ICortanaLiteSpeechListener (voice service, not rebuilt).
package com.microsoft.cortana.sdk.api.speech.lite;

import com.microsoft.cortana.sdk.api.client.CortanaManager;
import com.microsoft.cortana.sdk.api.speech.CortanaQueryResult;

public interface ICortanaLiteSpeechListener {
    void onStateChanged(CortanaManager.State state);

    void onQueryResult(CortanaQueryResult result);

    void onSpeechText(String text);

    void onError(long errorCode);
}
