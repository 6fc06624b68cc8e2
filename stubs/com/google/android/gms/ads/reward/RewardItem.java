// Stand-in for Google Mobile Ads: the reward of a watched video (never produced here).
package com.google.android.gms.ads.reward;

public interface RewardItem {

    String getType();

    int getAmount();
}
