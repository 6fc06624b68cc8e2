// Stand-in for the Cortana SDK's ICortanaTipsListener (not rebuilt).
package com.microsoft.cortana.sdk.api.tips;

public interface ICortanaTipsListener {
    void onResult(CortanaTip tip);

    void onError(long errorCode);
}
