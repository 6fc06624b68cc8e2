package com.telbenex.launcher.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cmcm.adsdk.interstitial.InterstitialAdCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * A caller (the extra screen's F1P ad) loads an interstitial for its unit id through the helper; the ad
 * networks give no fill, so its callback hears the failure and nothing is ready to show.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdHelperTest {

    @Test
    public void loadWithoutFillTellsTheCallerAndShowsNothing() {
        final List<String> heard = new ArrayList<String>();
        String unit = "3254101-" + System.nanoTime();
        InterstitialAdHelper.getInstance().setCallBack(unit, new InterstitialAdCallBack() {
            @Override
            public void onAdLoaded() {
                heard.add("loaded");
            }

            @Override
            public void onAdLoadFailed(int code) {
                heard.add("failed");
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdDisplayed() {
                heard.add("displayed");
            }

            @Override
            public void onAdDismissed() {
            }
        });
        InterstitialAdHelper.getInstance().loadAd(unit);
        ShadowLooper.idleMainLooper();
        assertEquals("[failed]", heard.toString());
        assertFalse(InterstitialAdHelper.getInstance().isReady(unit));
        InterstitialAdHelper.getInstance().showAd(unit);
        ShadowLooper.idleMainLooper();
        assertEquals("[failed]", heard.toString());
    }
}
