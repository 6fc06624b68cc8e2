// Stand-in for the Cortana SDK's ILiteSpeechSession (voice service, not rebuilt).
package com.microsoft.cortana.sdk.api.speech.lite;

public interface ILiteSpeechSession {
    void initializeAsync(ICortanaLiteSpeechListener listener);

    void startListening();

    void startTextQuery(String text);

    void shutdown();
}
