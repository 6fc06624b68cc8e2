/*
 * Starts UploadWallpaperActivity with a small file from the app's files directory and a
 * JsonStubServer that answers the category and upload paths. uploadPicture builds the server,
 * points ContentLoader at it and starts the activity. Each test then polls in real time while
 * idling the main looper, because the server's answers arrive asynchronously. One test picks a
 * category and checks that the upload carries its id; the other returns no categories and checks
 * that the upload goes ahead without a pick.
 */
package com.telbenex.launcher.wallpaper.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.telbenex.launcher.R;
import com.telbenex.launcher.loader.ContentLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.JsonStubServer;

/**
 * The user's picture goes to the wallpaper server under the category picked on the category page.
 * Nothing in the launcher opens the upload screen, so the test starts it as the system would.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadWallpaperTest {
    private JsonStubServer server;

    @Before
    public void setUp() {
        // the manager keeps the first caller's application and categories
        ReflectionHelpers.setStaticField(com.telbenex.launcher.wallpaper.WallpaperCategoryManager.class, "instance", null);
    }

    @After
    public void tearDown() {
        System.clearProperty(ContentLoader.KEY_SERVER);
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Depth-first search for the first Button whose text equals the given string, returning null
     * if the subtree has none. contentEquals compares against the CharSequence directly.
     */
    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The user's picture handed to the upload screen; the server has these categories and takes the upload. */
    private UploadWallpaperActivity uploadPicture(String categories) throws Exception {
        // Two replies are registered: the caller's category list and a body with code 0 for the
        // upload.
        server = new JsonStubServer().reply("/WingPaper/category", categories).reply("/WingPaper/upload", "{\"code\":0}");
        System.setProperty(ContentLoader.KEY_SERVER, server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        // The picture is a four-byte file under the app's files directory, passed to the activity
        // by its path in EXTRA_PATH.
        File picture = new File(app.getFilesDir(), "mine.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(new byte[]{1, 2, 3, 4});
        out.close();

        return Robolectric.buildActivity(UploadWallpaperActivity.class,
                new Intent(app, UploadWallpaperActivity.class).putExtra(UploadWallpaperActivity.EXTRA_PATH,
                        picture.getPath())).setup().get();
    }

    @Test
    public void pickedCategoryUploadsThePicture() throws Exception {
        UploadWallpaperActivity activity = uploadPicture(
                "{\"data\":[{\"id\":3,\"name\":\"Nature\"},{\"id\":5,\"name\":\"Cities\"}]}");
        Button nature = null;
        // Polls up to 1000 rounds of 20 ms, about 20 s, until the category buttons have been built
        // from the server's reply.
        for (int i = 0; i < 1000 && nature == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            nature = findButton(activity.getContents(), "Nature");
        }
        assertNotNull(nature);
        assertNotNull(findButton(activity.getContents(), "Cities"));

        nature.performClick();
        // Picking a category moves the contents to tab 1, the same tab the no-category case ends
        // on.
        assertEquals(1, activity.getContents().getTabIndex());
        for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The upload request carries the picked category's id, 3 for Nature, in its cid parameter.
        assertTrue(server.requests().contains("/WingPaper/upload?cid=3"));
        assertEquals(activity.getString(R.string.upload_wallpaper_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /** With no categories on the server there is nothing to pick: the picture goes up at once, as after a skip. */
    @Test
    public void noCategoriesUploadsThePictureAtOnce() throws Exception {
        UploadWallpaperActivity activity = uploadPicture("{\"data\":[]}");
        // Up to 500 rounds, about 10 s. No tap is made, so the activity finishing shows the upload
        // went ahead without a pick.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(1, activity.getContents().getTabIndex());
        assertEquals(activity.getString(R.string.upload_wallpaper_success), ShadowToast.getTextOfLatestToast());
    }
}
