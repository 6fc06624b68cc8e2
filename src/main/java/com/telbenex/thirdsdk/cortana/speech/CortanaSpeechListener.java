/*
 * Receives the SDK's lite speech callbacks for the login activity and writes each event to the
 * log: state changes, recognized text, query payloads and error codes.
 */
package com.telbenex.thirdsdk.cortana.speech;

import android.util.Log;

import com.telbenex.thirdsdk.cortana.ui.CortanaLoginActivity;
import com.microsoft.cortana.sdk.api.client.CortanaManager;
import com.microsoft.cortana.sdk.api.speech.CortanaQueryResult;
import com.microsoft.cortana.sdk.api.speech.lite.ICortanaLiteSpeechListener;

import java.lang.ref.SoftReference;

public class CortanaSpeechListener implements ICortanaLiteSpeechListener {

    /**
     * A soft reference, so this listener does not keep the activity from being collected; get()
     * can return null once the activity is reclaimed.
     */
    private SoftReference<CortanaLoginActivity> activityRef = null;

    public CortanaSpeechListener(CortanaLoginActivity activity) {
        activityRef = new SoftReference<CortanaLoginActivity>(activity);
    }

    @Override
    public void onStateChanged(CortanaManager.State state) {
        Log.e("ssqsqsq", "state:" + state.name());
    }

    @Override
    public void onQueryResult(CortanaQueryResult cortanaQueryResult) {
        // Only the payload is logged; the result is not passed on.
        Log.e("ssqsqsq", "onQueryResult:" + cortanaQueryResult.getPayload());
    }

    @Override
    public void onSpeechText(String s) {
        Log.e("ssqsqsq", "onSpeechText:" + s);
    }

    @Override
    public void onError(long l) {
        Log.e("ssqsqsq", "onError:" + l);
    }
}
