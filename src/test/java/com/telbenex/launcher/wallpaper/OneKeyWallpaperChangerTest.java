/*
 * Checks OneKeyWallpaperChanger.requestWallpaper against a JsonStubServer holding one wallpaper
 * record and its thumbnail image. Both manager singletons are reset before each test, and the
 * server property is cleared after it, so an earlier launcher's application or address does not
 * leak in. The test polls until the callback fires, then checks the error code, the stream and the
 * size.
 */
package com.telbenex.launcher.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Pair;

import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.loader.ContentLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.imageio.ImageIO;

import stubserver.JsonStubServer;

/** One tap gets the next online wallpaper from the wallpaper server as a JPEG stream with its size. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyWallpaperChangerTest {
    private JsonStubServer server;

    @Before
    public void setUp() {
        // the managers keep the first caller's application
        ReflectionHelpers.setStaticField(OneKeyWallpaperChanger.class, "instance", null);
        ReflectionHelpers.setStaticField(WallpaperCategoryManager.class, "instance", null);
    }

    @After
    public void tearDown() {
        System.clearProperty(ContentLoader.KEY_SERVER);
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void oneTapGetsTheNextOnlineWallpaper() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 6 by 4 PNG drawn in the JVM with ImageIO is the thumbnail; its size matches the width
        // and height in the list entry.
        ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        server = new JsonStubServer().reply("/img/7.png", png.toByteArray());
        // The thumb URL is baseUrl followed by img/7.png, so it reaches the registered /img/7.png
        // only if baseUrl ends with a slash.
        server.reply("/WingPaper/wp", "{\"data\":[{\"id\":7,\"source\":1,\"thumb\":\"" + server.baseUrl()
                + "img/7.png\",\"width\":6,\"height\":4}],\"offset\":-1}");
        System.setProperty(ContentLoader.KEY_SERVER, server.baseUrl());
        Robolectric.buildActivity(Launcher.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();

        final Object[] finished = new Object[2];
        OneKeyWallpaperChanger.ResultCallback callback = new OneKeyWallpaperChanger.ResultCallback() {
            @Override
            public void onFinished(int errno, Object result) {
                // The result is stored before errno because the polling loop stops as soon as
                // finished[0] is set.
                finished[1] = result;
                finished[0] = errno;
            }
        };
        OneKeyWallpaperChanger.getInstance().requestWallpaper(callback);
        // Up to 1000 rounds of 20 ms, about 20 s, idling the main looper each round so the
        // callback can be delivered.
        for (int i = 0; i < 1000 && finished[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(1, finished[0]);
        Object[] result = (Object[]) finished[1];
        assertTrue(((InputStream) result[0]).available() > 0);
        assertEquals(new Pair<Integer, Integer>(6, 4), result[1]);
        // Only the prefix is checked, so the first request must have been the wallpaper list
        // query.
        assertTrue(server.requests().get(0).startsWith("/WingPaper/wp"));
    }
}
