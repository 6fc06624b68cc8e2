// Stand-in for the BatMobi (Mnt) ad SDK: load and show events.
package com.mnt;

public interface IAdListener {

    void onAdLoadFinish(Object obj);

    void onAdError(AdError error);

    void onAdClicked();

    void onAdClosed();

    void onAdShowed();
}
