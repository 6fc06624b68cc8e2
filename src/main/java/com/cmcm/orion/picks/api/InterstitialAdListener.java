package com.cmcm.orion.picks.api;

/**
* 插页广告事件监听
*/
public interface InterstitialAdListener {

    /**
     * 广告加载成功
     */
    void onAdLoaded();

    /**
     * 广告加载失败
     *
     * @param errCode 错误码
     */
    void onAdLoadFailed(int errCode);

    /**
     * 被点击
     */
    void onAdClicked();

    /**
     * 展示
     */
    void onAdDisplayed();

    /**
     * 消失
     */
    void onAdDismissed();
}
