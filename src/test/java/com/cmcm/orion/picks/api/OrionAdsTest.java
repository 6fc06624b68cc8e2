/*
 * Runs the ad SDK against a local JsonStubServer that records request paths. Each test points the
 * SDK's server preference at it, queues JSON replies by path prefix, triggers a load and polls
 * with waitFor until listener results or recorded requests appear. The tests cover a native ad's
 * load, view report and market click; an app-locker ad's background preload into a disk cache
 * followed by a refused second use; and loads with no server configured.
 */
package com.cmcm.orion.picks.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cmcm.orion.adsdk.OrionSdk;
import com.cmcm.orion.picks.loader.data.ReportConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.JsonStubServer;

/**
 * The own ad SDK's ads from its ad server (a local replacement here): a native ad loads,
 * is seen and clicked, with its reports; the app-locker ad preloads its background into the disk
 * cache; with no server every load ends in no fill.
 */
@RunWith(RobolectricTestRunner.class)
public class OrionAdsTest {

    private JsonStubServer server;
    private final List<String> results = new ArrayList<String>();

    /**
     * Up to 2000 rounds of 10 ms, idling the main looper each time so listener callbacks posted
     * there run; the final call decides pass or fail.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 2000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("condition not reached", condition.call());
    }

    /**
     * Matches the start of any recorded path, so a report is recognised by its leading query
     * parameters without the rest of its query.
     */
    private boolean requested(String prefix) {
        for (String r : server.requests()) {
            if (r.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server that answers report requests with an empty object,
        // whatever else the test queues.
        server = new JsonStubServer().reply("/rp/", "{}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * commit writes synchronously, so the value is stored before the SDK loads; the third test
     * skips this and so has no server.
     */
    private void useServer() {
        RuntimeEnvironment.getApplication().getSharedPreferences(OrionSdk.PREFS, Context.MODE_PRIVATE).edit()
                .putString(ReportConfig.KEY_SERVER, server.baseUrl()).commit();
    }

    @Test
    public void nativeAdLoadsIsSeenAndItsClickOpensTheMarket() throws Exception {
        useServer();
        server.reply("/b/", "{\"ads\":[{\"title\":\"Cat Game\",\"body\":\"Feed the cat\",\"pkg\":\"com.example.catgame\","
                + "\"click_url\":\"market://details?id=com.example.catgame\"}]}");
        final OrionNativeAd ad = new OrionNativeAd("1001");
        ad.setListener(new OrionNativeAd.OrionNativeListener() {
            @Override
            public void onAdLoaded(OrionNativeAd loaded) {
                results.add("loaded");
            }

            @Override
            public void onFailed(int cause) {
                results.add("failed " + cause);
            }
        });
        ad.load();
        waitFor(() -> !results.isEmpty());
        assertEquals("loaded", results.get(0));
        assertEquals("Cat Game", ad.getTitle());
        // The ad request carries the placement id passed to the constructor as posid.
        assertTrue(server.requests().get(0).startsWith("/b/?posid=1001&adn="));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView card = new TextView(activity);
        card.setText(ad.getTitle());
        activity.setContentView(card);
        // After registration, a view report is expected, matched on action, posid and package.
        ad.registerViewForInteraction(card);
        waitFor(() -> requested("/rp/?ac=view&posid=1001&pkg=com.example.catgame"));
        assertTrue(ad.isShowed());

        card.performClick();
        // The click starts an activity whose data is the ad's click_url, taken from the shadow's
        // queue of started intents.
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.example.catgame", market.getDataString());
        waitFor(() -> requested("/rp/?ac=click&posid=1001"));
    }

    @Test
    public void appLockerAdPreloadsItsBackgroundIntoTheDiskCache() throws Exception {
        useServer();
        Application app = RuntimeEnvironment.getApplication();
        // Registering both directories gives known free space to whichever one the cache picks.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100000, 100000, 100000);
        ShadowStatFs.registerStats(app.getFilesDir(), 100000, 100000, 100000);
        server.reply("/bg.png", "background bytes");
        // Only the second item has a background_url, so one background should download and the
        // first item should be reported as abandoned.
        server.reply("/b/", "{\"ads\":[{\"pkg\":\"com.example.a\",\"status_code\":1},"
                + "{\"pkg\":\"com.example.b\",\"status_code\":50000,\"background_url\":\"" + server.baseUrl() + "bg.png\"}]}");
        final int[] preloaded = {-1};
        OrionAppLockerAd ad = new OrionAppLockerAd(app, "2002");
        ad.setListener(new OrionAppLockerAd.OrionAppLockerListener() {
            @Override
            public void onAdLoaded(OrionAppLockerAd loaded) {
            }

            @Override
            public void onAdPreloadAd(int downloaded) {
                preloaded[0] = downloaded;
            }

            @Override
            public void onFailed(int errCode) {
                results.add("failed " + errCode);
            }
        });
        ad.preload(1);
        waitFor(() -> preloaded[0] >= 0);
        assertEquals(1, preloaded[0]);
        // the item without a background was dropped and reported
        waitFor(() -> requested("/rp/?ac=abandon&posid=2002&pkg=com.example.a"));
        // The cache may be in either external or internal files, so both locations are tried.
        File cache = new File(app.getExternalFilesDir(null), "BRAND_SPLASH_CACHE");
        if (!cache.exists()) {
            cache = new File(app.getFilesDir(), "BRAND_SPLASH_CACHE");
        }
        assertTrue(new File(cache, "journal").exists());
        // One file ending in .0 means exactly one background was stored.
        assertEquals(1, cache.listFiles((dir, name) -> name.endsWith(".0")).length);

        // an app-locker ad is used once: a second call asks nothing and is refused
        ad.load("com.example.b");
        waitFor(() -> !results.isEmpty());
        assertEquals("failed 120", results.get(0));
    }

    @Test
    public void withoutAnAdServerLoadsEndInNoFillAndTheManagerWaitsAnHour() throws Exception {
        // Without useServer the SDK has no server, so the server must record zero requests.
        OrionNativeAdsManager manager = new OrionNativeAdsManager("3003");
        manager.setListener(new OrionNativeAdsManager.OrionNativeAdsListener() {
            @Override
            public void onAdLoaded() {
                results.add("loaded");
            }

            @Override
            public void onFailed(int cause) {
                results.add("failed " + cause);
            }
        });
        manager.load();
        waitFor(() -> results.size() == 1);
        assertEquals("failed 113", results.get(0));
        // The second load fails with a different cause, still without making any request.
        manager.load();
        waitFor(() -> results.size() == 2);
        assertEquals("failed 119", results.get(1));
        assertEquals(0, server.requests().size());
    }
}
