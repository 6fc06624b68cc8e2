/*
 * Checks how installed launcher apps are given folder categories. Apps are placed in Robolectric's
 * package manager, and a local JSON stub server stands in as the catalog service: it answers both
 * the per-app lookups under /s/ and the sync under /rp/. The test expects the device category
 * where one is set and the server's answer otherwise, with a package-name rule able to override
 * it. After the background sync has stored the entries, a second load must work even though the
 * server now sends unusable data. Each test gets its own server, and the static CatalogConnection
 * settings are pointed at it before any loader call.
 */
package com.cmcm.catalog.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.cmcm.launcher.utils.CacheKeys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubserver.JsonStubServer;

/**
 * The installed apps sorted into folder categories: the app's own category on the device,
 * the catalog service for the rest (by encoded names, corrected by the package-name rules), and
 * the result kept for the next run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCatalogLoaderTest {

    /**
     * Created fresh in setUp and stopped in tearDown, so ports and recorded requests never leak
     * between tests.
     */
    private JsonStubServer server;

    /**
     * Registers pkg both as an installed package carrying the given ApplicationInfo category and
     * as a handler of the MAIN/LAUNCHER intent. Without the resolve entry the loader would not see
     * it as a launchable app.
     */
    private static void install(String pkg, int category) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.category = category;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = pkg;
        resolve.activityInfo.name = pkg + ".Main";
        resolve.activityInfo.applicationInfo = info.applicationInfo;
        resolve.nonLocalizedLabel = pkg;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), resolve);
    }

    @Before
    public void setUp() throws Exception {
        // The sync endpoint gets an empty JSON object, so the upload the loader makes later
        // succeeds without returning data.
        server = new JsonStubServer().reply("/rp/", "{}");
        CatalogConnection.serverHost = "127.0.0.1";
        CatalogConnection.serverPort = Integer.parseInt(server.baseUrl().replaceAll(".*:(\\d+)/", "$1"));
        CatalogConnection.syncUrl = server.baseUrl() + "rp/?des&ac=";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void installedAppsAreSortedIntoCategoriesAndKeptForTheNextRun() throws Exception {
        // Only chess has a real category on the device; notes and music.player are
        // CATEGORY_UNDEFINED, so they must be looked up on the server.
        install("com.example.chess", ApplicationInfo.CATEGORY_GAME);
        install("com.example.notes", ApplicationInfo.CATEGORY_UNDEFINED);
        install("com.example.music.player", ApplicationInfo.CATEGORY_UNDEFINED);
        // The server is keyed by CacheKeys.key of each package name, not the plain name, and both
        // apps are answered as TOOLS.
        server.reply("/s/", "{\"data\":["
                + "{\"pkg\":\"" + CacheKeys.key("com.example.notes") + "\",\"category\":\"TOOLS\",\"source\":3},"
                + "{\"pkg\":\"" + CacheKeys.key("com.example.music.player") + "\",\"category\":\"TOOLS\",\"source\":0}]}");
        Context context = RuntimeEnvironment.getApplication();

        Map<String, AppEntry> entries = AppCatalogLoader.loadEntries(context);
        assertEquals("GAME", entries.get("com.example.chess").getCategory());
        assertEquals("TOOLS", entries.get("com.example.notes").getCategory());
        // a server guess is corrected by the package-name rules
        assertEquals("MUSIC", entries.get("com.example.music.player").getCategory());
        // Proves the two undefined apps were actually looked up under /s/ rather than resolved
        // locally.
        assertTrue(server.requests().contains("/s/"));

        // the next run needs no server
        for (int i = 0; i < 800 && RemoteSync.getInstance().loadEntries().size() < 3; i++) {
            // Polls for up to 800 rounds of 10 ms, about 8 s, letting both the main looper and
            // background work run until RemoteSync holds all three entries.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The stored entries must have come with a sync request whose ac parameter is 0.
        assertTrue(server.requests().contains("/rp/?des&ac=0"));
        // From here on /s/ returns text that is not JSON, so the categories below can only come
        // from what was kept after the first run.
        server.reply("/s/", "no reply");
        Map<String, AppEntry> again = AppCatalogLoader.loadEntries(context);
        assertEquals("TOOLS", again.get("com.example.notes").getCategory());
        assertEquals("MUSIC", again.get("com.example.music.player").getCategory());
    }
}
