// Stand-in for the Cortana SDK's ICortanaSignOutListener (sign-in service, not rebuilt).
package com.microsoft.cortana.sdk.api.auth;

public interface ICortanaSignOutListener {
    void onCompleted();

    void onError(long errorCode);
}
