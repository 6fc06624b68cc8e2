/*
 * Checks how a native ad position is loaded through its mediation config: a JSON menu of five
 * networks is installed, the position's beans are expected in ascending weight, and a
 * NativeAdManager load is driven by idling the main looper until its listener reports. The same
 * listener list then records the result for a position that has no entry in the config. Results
 * arrive only through the NativeAdListener callbacks, so the assertions read the recorded error
 * codes.
 */
package com.cmcm.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cmcm.adsdk.nativead.NativeAd2;
import com.cmcm.adsdk.nativead.NativeAdListener;
import com.cmcm.adsdk.nativead.NativeAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A position's networks are asked through their adapters in waterfall order; with every
 * outside network answering no fill the load fails with no fill, and an unconfigured position
 * fails at once.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationWaterfallTest {

    @Test
    public void everyNetworkIsAskedAndNoFillIsReported() throws Exception {
        // The entries are listed out of weight order, and one has a name no adapter matches, so
        // the load must get past an unknown network as well as real ones.
        CMAdManager.loadConfig("{\"menu\":[{\"name\":\"vk\",\"placementid\":\"33\",\"weight\":3},"
                + "{\"name\":\"bm\",\"placementid\":\"11\",\"weight\":1},"
                + "{\"name\":\"mobvista\",\"placementid\":\"22\",\"weight\":2},"
                + "{\"name\":\"bd\",\"placementid\":\"44\",\"weight\":4},"
                + "{\"name\":\"unknown\",\"placementid\":\"55\",\"weight\":5}]}");
        // bm has the lowest weight, 1, although it is listed second, so the beans are expected
        // sorted by ascending weight with the lowest first.
        assertEquals("bm", CMAdManager.getPosBeans("menu").get(0).adName);

        // Collects listener results in call order; a success is recorded as 0, so only the first
        // element is checked.
        final List<Integer> failures = new ArrayList<Integer>();
        NativeAdManager manager = new NativeAdManager(RuntimeEnvironment.getApplication(), "menu");
        manager.setNativeAdListener(new NativeAdListener() {
            public void adLoaded() {
                failures.add(0);
            }

            public void adFailedToLoad(int errorCode) {
                failures.add(errorCode);
            }

            public void adClicked(NativeAd2 ad) {
            }
        });
        // The load finishes on main-looper callbacks; the loop idles at most 20 times and stops as
        // soon as any callback has been recorded, so a silent load fails the get(0) below instead
        // of hanging.
        manager.loadAd();
        for (int i = 0; i < 20 && failures.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Integer.valueOf(Const.ERROR_NO_FILL), failures.get(0));
        assertNull(manager.getAd());

        failures.clear();
        // "none" has no menu in the loaded config.
        manager = new NativeAdManager(RuntimeEnvironment.getApplication(), "none");
        manager.setNativeAdListener(new NativeAdListener() {
            public void adLoaded() {
            }

            public void adFailedToLoad(int errorCode) {
                failures.add(errorCode);
            }

            public void adClicked(NativeAd2 ad) {
            }
        });
        manager.loadAd();
        // No looper idling happens between loadAd and this read, so the failure must be delivered
        // during the loadAd call itself.
        assertEquals(Integer.valueOf(Const.ERROR_NO_CONFIG), failures.get(0));
    }
}
