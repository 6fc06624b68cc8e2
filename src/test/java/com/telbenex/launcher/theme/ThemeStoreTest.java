/*
 * Drives the theme store's screens in PersonalizationActivity against a local JsonStubServer that
 * serves a two-theme list and small PNG images. Before each test the server is set up,
 * ContentLoader's server property is pointed at it, and the store is opened with the intent that
 * PersonalizationActivity.launch produces. After each test the property is cleared and the server
 * stopped. Network loads finish off the main thread, so the tests poll with waitFor until the
 * views show the results, then check which page is on top after taps and back presses.
 */
package com.telbenex.launcher.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbenex.launcher.R;
import com.telbenex.launcher.loader.ContentLoader;
import com.telbenex.launcher.loader.VideoResponse;
import com.telbenex.launcher.wallpaper.PersonalizationActivity;
import com.telbenex.launcher.wallpaper.ThemeRecommendDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import stubserver.JsonStubServer;

/** The theme store's pages: the recommended-theme popup and, from the store's list of the theme server's themes, a theme's previews. */
@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {
    /**
     * Started in setUp and stopped in tearDown, so each test has its own server.
     */
    private JsonStubServer server;
    /**
     * The store opened in setUp from the intent that launch started; each test gets a new one.
     */
    private PersonalizationActivity activity;

    interface Done {
        boolean done();
    }

    /**
     * Polls up to 1000 times with a 20 ms sleep, about 20 seconds, and idles the main looper
     * before each check. It returns silently on timeout, so each caller asserts the condition
     * again afterwards.
     */
    private static void waitFor(Done condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.done(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 12 pixel black PNG, encoded once and served as the cover and as both previews.
        ImageIO.write(new BufferedImage(8, 12, BufferedImage.TYPE_INT_RGB), "png", png);
        server = new JsonStubServer().reply("/img/cover.png", png.toByteArray()).reply("/img/p0.png", png.toByteArray())
                .reply("/img/p1.png", png.toByteArray());
        String base = server.baseUrl();
        // Sky carries a cover, two previews and a download URL; Sea has only an id and a name.
        server.reply("/Album/getThemeList", "{\"data\":[{\"id\":42,\"pkg\":\"com.example.theme.sky\",\"name\":\"Sky\","
                + "\"cover\":\"" + base + "img/cover.png\",\"previews\":[\"" + base + "img/p0.png\",\"" + base
                + "img/p1.png\"],\"url\":\"" + base + "sky.zip\"},{\"id\":43,\"name\":\"Sea\"}],\"offset\":-1}");
        // The property named by ContentLoader.KEY_SERVER carries the stub server's address, so the
        // store's requests go to that server.
        System.setProperty(ContentLoader.KEY_SERVER, base);
        // the store, as the launcher's menu opens it
        PersonalizationActivity.launch(RuntimeEnvironment.getApplication(), "launcher_menu", null, null, false);
        // launch only starts an activity, so its intent is taken from the application's
        // started-activity queue and built with Robolectric, and the store gets the same extras.
        Intent store = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        activity = Robolectric.buildActivity(PersonalizationActivity.class, store).setup().get();
    }

    @After
    public void tearDown() {
        // Cleared so that a later test does not send requests to a stopped server.
        System.clearProperty(ContentLoader.KEY_SERVER);
        server.stop();
    }

    /**
     * Fetches the theme list and returns its first item, Sky. A failure leaves the slot null, so
     * waitFor runs to its timeout and the assertion fails.
     */
    private ThemeInfo loadTheme() throws InterruptedException {
        final ThemeInfo[] theme = new ThemeInfo[1];
        ThemeManager.getInstance().requestThemes(new ContentLoader.ImageLoadCallback<VideoResponse>() {
            @Override
            public void onSuccess(JSONObject origin, VideoResponse result) {
                theme[0] = (ThemeInfo) result.getItems().get(0);
            }

            @Override
            public void onFailure(JSONObject origin, int code, VideoResponse result) {
            }
        }, ContentLoader.RequestMode.Refresh);
        waitFor(new Done() {
            public boolean done() {
                return theme[0] != null;
            }
        });
        assertNotNull(theme[0]);
        return theme[0];
    }

    @Test
    public void recommendedThemePopupOpensItsDetailPage() throws Exception {
        ThemeInfo sky = loadTheme();
        ThemeRecommendDialog dialog = new ThemeRecommendDialog(activity, sky);
        dialog.show();
        // The cover is loaded from /img/cover.png after the dialog shows, so the test waits for
        // the image view to get a drawable.
        final ImageView cover = (ImageView) dialog.findViewById(R.id.cover);
        waitFor(new Done() {
            public boolean done() {
                return cover.getDrawable() != null;
            }
        });
        assertNotNull(cover.getDrawable());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        android.view.View download = dialog.findViewById(R.id.download);
        // the dialog takes taps (a touch down and up), as a finger gives them
        download.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        download.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        // Tapping download closes the popup and leaves Sky's detail page as the store's top page.
        assertFalse(dialog.isShowing());
        ThemeDetail detail = (ThemeDetail) activity.getTopPage();
        assertEquals("Sky", ((TextView) detail.findViewById(R.id.theme_name)).getText().toString());
    }

    @Test
    public void storeListsServerThemesAndOpensTheirPreviews() throws Exception {
        // Waits for three rows: one entry ahead of the two themes in the stub reply.
        final ListView list = (ListView) activity.findViewById(R.id.personalization_list);
        waitFor(new Done() {
            public boolean done() {
                return list.getChildCount() == 3;
            }
        });
        // the launcher's own look, then the server's themes; a finger taps Sky
        assertEquals("Sky", list.getAdapter().getItem(1));
        // The tap goes to the decor view at a point 10 pixels inside the row's top-left corner, so
        // it takes the window's normal touch path to the row.
        View row = list.getChildAt(1);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10, 0));
        // Advances the clock by one second so the click and the page change posted after it both
        // run.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        final ThemeDetail detail = (ThemeDetail) activity.getTopPage();
        assertEquals("Sky", ((TextView) detail.findViewById(R.id.theme_name)).getText().toString());
        final ThemeDetailViewPager pager = (ThemeDetailViewPager) detail.findViewById(R.id.pager_container);
        // Sky's two preview URLs give the pager two pages.
        assertEquals(2, pager.getAdapter().getCount());
        // The preview is in place once its drawable is a BitmapDrawable decoded from p0.png.
        waitFor(new Done() {
            public boolean done() {
                return pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() instanceof
                        android.graphics.drawable.BitmapDrawable;
            }
        });
        assertTrue(((ImageView) pager.getChildAt(0)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);

        // Clicking a preview opens the larger-image page over the detail page and hides the detail
        // page with GONE; the larger page holds both previews.
        pager.getChildAt(0).performClick();
        ThemeLargerImageDetail larger = (ThemeLargerImageDetail) activity.getTopPage();
        assertEquals(2, larger.imageCount);
        assertEquals(android.view.View.GONE, detail.getVisibility());

        // Lets the larger page finish its layout before its images are given again.
        ShadowLooper.idleMainLooper();
        // the previews given again once the page is laid out, at the second one: the pager takes the new count
        larger.setNetThemeImages(java.util.Arrays.asList(server.baseUrl() + "img/p0.png"), 1);
        // The pager sits at the index passed in, which is 1.
        assertEquals(1, ((android.support.v4.view.ViewPager) larger.getChildAt(0)).getCurrentItem());
        // Clicking an image closes the larger page, so the detail page is back on top and visible.
        larger.imageViews.get(0).performClick();
        assertEquals(detail, activity.getTopPage());
        assertEquals(android.view.View.VISIBLE, detail.getVisibility());
        // back on the store's list
        activity.onBackPressed();
        assertEquals(View.VISIBLE, list.getVisibility());
        // Back on the detail page returns to the store's list and leaves the activity running.
        assertFalse(activity.isFinishing());
    }
}
