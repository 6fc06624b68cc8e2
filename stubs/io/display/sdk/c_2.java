// Stand-in for the display.io SDK: controller event listener (obfuscated name c_2).
package io.display.sdk;

public abstract class c_2 {

    public abstract void onInit();

    public abstract void onInitError(String s);

    public abstract void onAdReady(String placement);

    public abstract void onAdCompleted(String placement);

    public abstract void onNoAds(String placement);

    public abstract void onAdClose(String placement);

    public abstract void onAdFailedToShow(String placement);

    public abstract void onAdShown(String placement);

    public abstract void onAdClick(String placement);
}
