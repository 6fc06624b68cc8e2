// Stand-in for the Cortana SDK's ICortanaProactiveListener (not rebuilt).
package com.microsoft.cortana.sdk.api.proactive;

public interface ICortanaProactiveListener {
    void onAnswerResult(CortanaProactiveResult result);

    void onError(long errorCode);
}
