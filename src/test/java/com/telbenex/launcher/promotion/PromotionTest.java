/*
 * Points the promotion manager at a local JSON server and resets its singleton and stored fetch
 * times before starting it, as the application would. The test serves a menu item on /item/2, a
 * folder's pushed app on /item/5, and an icon for both. It starts the launcher and waits for the
 * first fetch and the saved icon, then checks the cached data, the click, and dismissal. Finally
 * it moves the clock to show that the next fetch waits a full day. fetches() counts requests to a
 * path, and menuItem() waits for the asynchronous lookup.
 */
package com.telbenex.launcher.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.telbenex.basesdk.sp.impl.cross.settingsmodel.SettingsPrefsConfig;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.customitem.CustomItemInfo;
import com.telbenex.launcher.customitem.PushedAppResource;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import stubserver.JsonStubServer;

/** The promoted items are fetched a second after the launcher starts, then once a day; a tap opens them. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
    /**
     * A new server for each test, stopped in tearDown.
     */
    private JsonStubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new JsonStubServer();
        // Stores the server's base URL under "server" in the "promotion" preferences. commit()
        // writes synchronously, so the value is saved before the manager is started.
        app.getSharedPreferences("promotion", Context.MODE_PRIVATE).edit().putString("server", server.baseUrl()).commit();
        // One process for all tests: the manager starts once, and the items' last fetch times stay in the store.
        for (String name : new String[]{"instance", "initialized"}) {
            // Reflection resets the two static fields, instance to null and initialized to false.
            // getInstance then builds a new manager whose start runs again instead of being
            // skipped.
            Field field = PromotionManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("instance") ? null : false);
        }
        // Each item type from 1 to 5 has a stored last-fetch key; removing them makes every type
        // due again.
        for (int type = 1; type <= 5; type++) {
            SettingsPrefsConfig.getInstance().removeKey("data_inqure_intercycle_" + type);
        }
        PromotionManager.getInstance().start(app); // as the application's start does
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Counts exact matches only, so requests for "/item/25" would not count toward "/item/2".
     */
    private int fetches(String path) {
        int count = 0;
        for (String request : server.requests()) {
            count += request.equals(path) ? 1 : 0;
        }
        return count;
    }

    /**
     * The reference starts at the marker "none", distinct from a null result, so the loop can tell
     * no answer yet from an answer of no item. It waits up to 800 rounds of 10 ms, draining the
     * main looper each round so the callback can be delivered.
     */
    private static CustomItemInfo menuItem() throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>("none");
        PromotionHelper.fetchItem(2, new PromotionHelper.ResultCallback() {
            @Override
            public void onResult(Object item) {
                result.set(item);
            }
        });
        for (int i = 0; i < 800 && "none".equals(result.get()); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return (CustomItemInfo) result.get();
    }

    @Test
    public void itemsAreFetchedDailyCachedAndOpenedByATap() throws Exception {
        String play = "https://play.google.com/store/apps/details?id=com.example.summer";
        server.reply("/item/2", new JSONObject().put("code", 0).put("data", new JSONObject().put("resources", new JSONArray()
                .put(new JSONObject().put("res_type", 2).put("title", "Summer themes").put("iconurl", server.baseUrl() + "icon.png")
                        .put("resource", play)))).toString());
        server.reply("/item/5", new JSONObject().put("code", 0).put("data", new JSONObject().put("resources", new JSONArray()
                .put(new JSONObject().put("resource", play).put("resource_id", "77").put("title", "Summer").put("pkg_name", "com.example.summer")
                        .put("iconurl", server.baseUrl() + "icon.png").put("folders", "tools,games").put("resource_type", "4")))).toString());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), "png", png);
        // An 8 by 8 transparent PNG is served as icon.png for both resources.
        server.reply("/icon.png", png.toByteArray());

        Launcher launcher = Robolectric.buildActivity(Launcher.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME))
                .setup().get();
        // The folder's icon is saved under its resource_id, as 77.png.
        File icon = new File(app.getFilesDir(), "pushed_app_icons/77.png");
        // Up to 400 rounds of 25 ms each. The first 40 (one second of real time) only drain the
        // looper. After that, each round also moves the clock 100 ms, so ten more rounds cover the
        // first second.
        for (int i = 0; i < 400 && !(icon.exists() && fetches("/item/2") == 1); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(i < 40 ? 0 : 100, TimeUnit.MILLISECONDS); // the timers arm, then their first second passes
        }
        // the folder's pushed app and its icon are kept; the menu's item is ready
        assertTrue(PushedAppResource.loadData("pushed_app").contains("\"resource_id\":\"77\""));
        assertTrue(icon.length() > 0);
        CustomItemInfo item = menuItem();
        assertEquals("Summer themes", item.title);

        // a tap opens its page (no store app on this device)
        PromotionHelper.handleCustomClick(launcher, item, "theme_promotion_menu", null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(play, opened.getDataString());

        // once shown and dismissed, it is not offered again
        PromotionHelper.dismissItem(2);
        // After dismissItem, the same type yields null instead of the cached item.
        assertNull(menuItem());

        // the next fetch comes a day after the first, not before
        ShadowSystemClock.advanceBy(Duration.ofHours(23));
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(1, fetches("/item/2"));
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        for (int i = 0; i < 800 && fetches("/item/2") == 1; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, fetches("/item/2"));
    }
}
