// Stand-in for the Cortana SDK's ICortanaTipsClient (not rebuilt): suggested questions and the sign-in demo tips.
package com.microsoft.cortana.sdk.api.tips;

public interface ICortanaTipsClient {
    enum OobeTipsType { song, translation, joke }

    void requestTipsAsync(ICortanaTipsListener listener);

    void playOobeTipsAsync(OobeTipsType type, ICortanaOobeTipsListener listener);

    void stopOobeTipsAsync();
}
