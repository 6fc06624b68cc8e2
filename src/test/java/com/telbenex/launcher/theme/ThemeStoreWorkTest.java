/*
 * Covers the theme store's work off screen. CacheLoader serves the theme list that ThemeManager
 * fetched and stored, ThemeStateManager downloads a theme's package to its file, and
 * ThemeDynamicCoverManager keeps each theme's cover validity across a new instance. Before each
 * test the three singletons are cleared through their static instance fields, and a JsonStubServer
 * serves a two-theme list and a three-byte package, with ContentLoader's server property pointing
 * at it. The first test depends on its order: a cache read with nothing stored, then a network
 * fetch, then a cache read that finds the fetched list.
 */
package com.telbenex.launcher.theme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.loader.ContentLoader;
import com.telbenex.launcher.loader.VideoResponse;
import com.telbenex.launcher.theme.diy.ThemeDiyLoader;
import com.telbenex.launcher.theme.lib.utils.loader.CacheLoader;
import com.telbenex.launcher.wallpaper.ThemeStateManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.JsonStubServer;

/** The theme store's background work: the cached theme list, the download queue and the covers' validity. */
@RunWith(RobolectricTestRunner.class)
public class ThemeStoreWorkTest {
    private JsonStubServer server;

    @Before
    public void setUp() throws Exception {
        // Clearing the singletons makes each test build new managers, so no state from an earlier
        // test carries over.
        ReflectionHelpers.setStaticField(ThemeManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ThemeStateManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ThemeDynamicCoverManager.class, "instance", null);
        // The package body is the three bytes 7, 8 and 9, compared byte for byte with the
        // downloaded file at the end.
        server = new JsonStubServer().reply("/sky.zip", new byte[]{7, 8, 9});
        server.reply("/Album/getThemeList", "{\"data\":[{\"id\":42,\"pkg\":\"com.example.theme.sky\",\"name\":\"Sky\","
                + "\"url\":\"" + server.baseUrl() + "sky.zip\"},{\"id\":43,\"name\":\"Sea\"}],\"offset\":-1}");
        System.setProperty(ContentLoader.KEY_SERVER, server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(ContentLoader.KEY_SERVER);
        server.stop();
    }

    @Test
    public void cachedListFeedsTheStoreAndThemesDownloadInTurn() throws Exception {
        final List<String> heard = new ArrayList<String>();
        final ThemeInfo[] first = new ThemeInfo[1];
        // Each callback appends a short text to heard, so the order of calls can be checked as one
        // string; onFirstItem keeps the theme instead of appending.
        CacheLoader.LoadCallback callback = new CacheLoader.LoadCallback() {
            public void onLoaded(VideoResponse response, String itemNames, List<ThemeInfo> unInstall) {
                heard.add("loaded " + itemNames);
            }

            public void onError(int code) {
                heard.add("error " + code);
            }

            public void onFirstItem(JSONObject adJSON, ThemeInfo firstItem) {
                first[0] = firstItem;
            }

            public void onRemainingItems(JSONObject adJSON, List<ThemeInfo> remainingItems) {
                heard.add("remaining " + remainingItems.size());
            }

            public void onPrepare() {
                heard.add("prepare");
            }
        };
        // nothing kept yet: the cache has nothing to give
        new CacheLoader(callback).load(LauncherApplication.getInstance());
        ShadowLooper.idleMainLooper();
        // With nothing stored, load reports onPrepare and then onError with ERROR_NO_CACHE, and
        // gives no items.
        assertEquals("[prepare, error " + ContentLoader.ERROR_NO_CACHE + "]", heard.toString());

        final boolean[] fetched = new boolean[1];
        ThemeManager.getInstance().requestThemes(new ContentLoader.ImageLoadCallback<VideoResponse>() {
            public void onSuccess(JSONObject origin, VideoResponse result) {
                fetched[0] = true;
            }

            public void onFailure(JSONObject origin, int code, VideoResponse result) {
            }
        }, ContentLoader.RequestMode.Refresh);
        // Polls for up to about 20 seconds, idling the main looper, until the fetch succeeds; the
        // list it stores is what the next cache read finds.
        for (int i = 0; i < 1000 && !fetched[0]; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        heard.clear();
        new CacheLoader(callback).load(LauncherApplication.getInstance());
        ShadowLooper.idleMainLooper();
        // The names come joined by a comma as "Sky,Sea". The first theme goes to onFirstItem, so
        // one of the two is left for onRemainingItems.
        assertEquals("[prepare, loaded Sky,Sea, remaining 1]", heard.toString());

        ThemeInfo sky = first[0];
        ThemeStateManager.getInstance().enqueue(sky);
        // The loop only sleeps and never idles the main looper, so the download has to reach
        // STATE_READY on its own thread, within about 20 seconds.
        for (int i = 0; i < 1000 && ThemeStateManager.getInstance().getState(sky) != ThemeStateManager.STATE_READY; i++) {
            Thread.sleep(20);
        }
        assertEquals(ThemeStateManager.STATE_READY, ThemeStateManager.getInstance().getState(sky));
        // getThemeFile gives the place where Sky's download was stored.
        File file = ThemeDiyLoader.getThemeFile(LauncherApplication.getInstance(), sky);
        assertArrayEquals(new byte[]{7, 8, 9}, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void coverValidityOutlivesTheProcess() throws Exception {
        ThemeInfo sky = new ThemeInfo();
        sky.setId(42);
        ThemeInfo sea = new ThemeInfo();
        sea.setId(43);
        // Sky is marked invalid and Sea valid, and Sky reads invalid at once, before any records
        // are written.
        ThemeDynamicCoverManager.getInstance().setValid(sky, false);
        ThemeDynamicCoverManager.getInstance().setValid(sea, true);
        assertFalse(ThemeDynamicCoverManager.getInstance().isValid(sky));
        // Runs the work queued on ThreadManager's thread 6; the new instance below reads the
        // records back, so this work has to store them.
        shadowOf(ThreadManager.getHandler(6).getLooper()).idle();

        // a new process reads the table back
        ReflectionHelpers.setStaticField(ThemeDynamicCoverManager.class, "instance", null);
        ThemeDynamicCoverManager.getInstance().reloadRecords();
        // Polls while Sky still reads valid, since the reload may finish after the call returns;
        // Sea has to come back valid too.
        for (int i = 0; i < 1000 && ThemeDynamicCoverManager.getInstance().isValid(sky); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertFalse(ThemeDynamicCoverManager.getInstance().isValid(sky));
        assertTrue(ThemeDynamicCoverManager.getInstance().isValid(sea));
    }
}
