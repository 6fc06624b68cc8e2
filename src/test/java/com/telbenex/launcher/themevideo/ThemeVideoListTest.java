/*
 * Checks ThemeVideoList's retry path against a local JsonStubServer whose video endpoint has two
 * entries. Setup resets VideoLoader's singleton and points ContentLoader at the server through a
 * system property. Teardown removes both the property and the server, so each test starts with a
 * fresh loader and address.
 */
package com.telbenex.launcher.themevideo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telbenex.launcher.R;
import com.telbenex.launcher.loader.ContentLoader;
import com.telbenex.launcher.widget.pulltorefresh.PullToRefreshAndLoadMoreListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubserver.JsonStubServer;

/**
 * The theme video list: nothing kept at first, so it offers a retry; the retry fetches the videos.
 * Nothing in the launcher opens the list, so the test shows it in an activity.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeVideoListTest {
    private JsonStubServer server;

    @Before
    public void setUp() throws Exception {
        // Clears VideoLoader's static instance, so a loader built by an earlier test with another
        // server address is not reused here.
        ReflectionHelpers.setStaticField(VideoLoader.class, "instance", null);
        server = new JsonStubServer().reply("/ThemeApi/video", "{\"data\":[{\"id\":1,\"title\":\"Neon city\","
                + "\"video\":\"http://127.0.0.1/v/1.mp4\"},{\"id\":2,\"title\":\"Autumn leaves\"}],\"offset\":-1}");
        System.setProperty(ContentLoader.KEY_SERVER, server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(ContentLoader.KEY_SERVER);
        server.stop();
    }

    @Test
    public void retryFetchesTheVideos() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThemeVideoList videos = new ThemeVideoList(activity);
        activity.setContentView(videos);
        // One second of looper time lets the list's initial posted work run. With nothing kept
        // yet, the retry view must then be visible.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        View retry = videos.findViewById(R.id.retry);
        assertEquals(View.VISIBLE, retry.getVisibility());

        retry.performClick();
        ListView list = ((PullToRefreshAndLoadMoreListView) videos.findViewById(R.id.list)).getRefreshableView();
        // Polls for up to 250 rounds of 50 ms looper time plus 20 ms real sleep, until the adapter
        // holds two rows besides its footers. The adapter count includes footer views, so they are
        // subtracted.
        for (int i = 0; i < 250 && list.getAdapter().getCount() - list.getFooterViewsCount() < 2; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // A further second of looper time lets the UI work that follows the data run, including
        // hiding the retry view.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("Neon city", ((VideoItem) list.getAdapter().getItem(0)).getTitle());
        assertEquals(View.GONE, retry.getVisibility());
    }
}
