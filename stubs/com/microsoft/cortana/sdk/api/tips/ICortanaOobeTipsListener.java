// Stand-in for the Cortana SDK's ICortanaOobeTipsListener (not rebuilt): a demo tip finished playing.
package com.microsoft.cortana.sdk.api.tips;

public interface ICortanaOobeTipsListener {
    void onComplete();
}
