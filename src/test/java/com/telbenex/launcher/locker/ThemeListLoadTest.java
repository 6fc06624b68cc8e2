/*
 * Drives the locker and CMS theme repositories against a local JSON stub server, whose base URL
 * reaches ContentLoader through a system property. Each load reports through a Result callback,
 * and the test waits on it by pumping the main looper. Both repositories are reached through
 * getInstance, so a load-more or cache load sees the state that an earlier refresh left behind.
 * The stub's request log then shows which loads actually reached the network.
 */
package com.telbenex.launcher.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telbenex.launcher.loader.ContentLoader;
import com.telbenex.launcher.loader.ContentLoader.RequestMode;
import com.telbenex.launcher.loader.VideoResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.JsonStubServer;

/** The locker and CMS theme lists load page by page from their servers; the CMS list has a bundled default. */
@RunWith(RobolectricTestRunner.class)
public class ThemeListLoadTest {

    /**
     * Started inside the test and stopped in tearDown; it is still null there if the test fails
     * before building it.
     */
    private JsonStubServer server;

    /** Keeps the last answer of a load. */
    static class Result implements ContentLoader.ImageLoadCallback<VideoResponse> {
        VideoResponse response;
        /**
         * Only onFailure sets this, so it stays 0 after a success; each load therefore gets a
         * fresh Result.
         */
        int code;
        boolean done;

        @Override
        public void onSuccess(JSONObject origin, VideoResponse result) {
            response = result;
            done = true;
        }

        @Override
        public void onFailure(JSONObject origin, int code, VideoResponse result) {
            this.code = code;
            response = result;
            done = true;
        }

        /**
         * Pumps the main looper up to 2000 times, sleeping 10 ms each time (about 20 seconds of
         * sleep), so callbacks posted to the main thread get to run; fails if no answer has come
         * by then.
         */
        Result await() throws InterruptedException {
            for (int i = 0; i < 2000 && !done; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            assertTrue(done);
            return this;
        }
    }

    @After
    public void tearDown() {
        // Cleared so that a later test does not send its loads to this test's stopped server.
        System.clearProperty(ContentLoader.KEY_SERVER);
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void lockerThemesPageUntilTheLastAndCmsThemesLoad() throws Exception {
        server = new JsonStubServer()
                .reply("/LockerTheme/index", "{\"code\":0,\"data\":{\"offset\":30,\"total\":30,\"items\":["
                        + "{\"id\":5,\"type\":4,\"cover_url\":\"c5\",\"download_url\":\"d5\"},{\"id\":6,\"type\":1}]}}")
                .reply("/web/theme/store", "{\"offset\":18,\"more_themes\":true,\"themes\":[{\"id\":\"t1\",\"pkg_name\":\"p.one\"}]}");
        System.setProperty(ContentLoader.KEY_SERVER, server.baseUrl());

        Result locker = new Result();
        LockerThemeRepository.getInstance().loadLocker(locker, RequestMode.Refresh, null);
        VideoResponse page = locker.await().response;
        // Both stub items come back, including id 6, which has no cover or download URL.
        assertEquals(2, page.getItems().size());
        LockerThemeItem first = (LockerThemeItem) page.getItems().get(0);
        assertEquals(5, first.getId());
        assertEquals("d5", first.getDownloadUrl());
        // Offset 30 of 30 is the last page: nothing more to load, and no request is made for it.
        assertFalse(page.canLoadMore());
        Result more = new Result();
        // On the singleton that holds the refreshed last page, a LoadMore answers through
        // onFailure with ERROR_NO_MORE.
        LockerThemeRepository.getInstance().loadLocker(more, RequestMode.LoadMore, null);
        assertEquals(ContentLoader.ERROR_NO_MORE, more.await().code);
        // The first page is requested from offset 0 with pagenum 15, and the count below shows no
        // second request was made.
        assertTrue(server.requests().get(0).startsWith("/LockerTheme/index?offset=0&pagenum=15"));
        assertEquals(1, server.requests().size());

        // before any page: the bundled default list
        Result bundled = new Result();
        // A cache load before any CMS page has been fetched answers with the bundled list, and
        // that list reports nothing more to load.
        CmsThemeStore.getInstance().loadCms(bundled, RequestMode.LoadCache, null);
        assertEquals("com.telbenex.launcher.theme.material",
                ((LockerTheme) bundled.await().response.getThemes().get(0)).getPkgName());
        assertFalse(bundled.response.canLoadMore());
        Result cms = new Result();
        // A refresh fetches /web/theme/store; its more_themes true is what makes canLoadMore true.
        CmsThemeStore.getInstance().loadCms(cms, RequestMode.Refresh, null);
        VideoResponse themes = cms.await().response;
        assertEquals("p.one", ((LockerTheme) themes.getThemes().get(0)).getPkgName());
        assertTrue(themes.canLoadMore());
        // The cached page answers a cache load without a request.
        Result cached = new Result();
        CmsThemeStore.getInstance().loadCms(cached, RequestMode.LoadCache, null);
        assertEquals(themes, cached.await().response);
        // One locker request plus one CMS refresh; the bundled and cached loads made none.
        assertEquals(2, server.requests().size());
    }
}
