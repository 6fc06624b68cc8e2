// Stand-in for the BatMobi (Mnt) ad SDK: a filled interstitial load (never produced here).
package com.mnt;

public interface MntInterstitial {

    boolean isAdLoaded();

    void show();

    void onDestory();
}
