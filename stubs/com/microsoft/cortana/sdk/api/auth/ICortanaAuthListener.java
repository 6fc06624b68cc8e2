// Stand-in for the Cortana SDK's ICortanaAuthListener (sign-in service, not rebuilt).
package com.microsoft.cortana.sdk.api.auth;

public interface ICortanaAuthListener {
    void onCompleted(CortanaAuthResult result);

    void onCancelled();

    void onError(long errorCode);
}
