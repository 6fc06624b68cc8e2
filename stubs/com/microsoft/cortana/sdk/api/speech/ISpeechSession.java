// Stand-in for the Cortana SDK's ISpeechSession (voice service, not rebuilt).
package com.microsoft.cortana.sdk.api.speech;

import android.app.Activity;
import android.content.Context;

public interface ISpeechSession {
    void initializeAsync(Context context, ICortanaSpeechListener listener);

    void setResultContainer(Activity activity, int containerId);

    void startListening();

    void stopListening();

    void startTextQuery(String text, boolean speak);

    void cancelQuery();

    void stopSpeaking();

    void shutdown(boolean release);
}
