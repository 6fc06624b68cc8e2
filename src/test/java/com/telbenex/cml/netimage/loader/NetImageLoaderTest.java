/*
 * Checks NetImageLoader's three outcomes against a local stub server. A served PNG arrives as a
 * bitmap through onBitmapLoaded, a path the server doesn't serve arrives through onBitmapFailed,
 * and a null URL arrives through onError. The shared callback records each outcome as a string in
 * events. waitForEvents runs the main looper until the expected count is reached. Events pile up
 * across the three loads, so each check reads the next index.
 */
package com.telbenex.cml.netimage.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.JsonStubServer;

/**
 * An ad card's image comes from the network as a bitmap; a missing image and a missing URL
 * are told to the card.
 */
@RunWith(RobolectricTestRunner.class)
public class NetImageLoaderTest {

    /**
     * Outcomes in arrival order, shared by all three loads, so index 0, 1 and 2 belong to the
     * first, second and third load.
     */
    private final List<String> events = new ArrayList<String>();
    private Bitmap loaded;

    private final ImageLoadCallback callback = new ImageLoadCallback() {
        @Override
        public void onLoading() {
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            // Keeps the most recent delivered bitmap for the size check.
            loaded = bitmap;
            events.add("loaded");
        }

        @Override
        public void onBitmapFailed(Throwable throwable) {
            events.add("failed");
        }

        @Override
        public void onError(int error, String message) {
            // The error code goes into the string, so code -1 is recorded as "error -1".
            events.add("error " + error);
        }
    };

    /**
     * Polls up to 2000 rounds, 10 ms apart (about 20 s), idling Robolectric's main looper each
     * round so callbacks posted to it can run. The assertion fails if the count is off either way,
     * too few or too many.
     */
    private void waitForEvents(int n) throws Exception {
        for (int i = 0; i < 2000 && events.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(n, events.size());
    }

    @Test
    public void adCardImagesLoadFromTheNetwork() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8x6 bitmap compressed to PNG gives the server real image bytes to decode.
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        JsonStubServer server = new JsonStubServer().reply("/card.png", png.toByteArray());
        Context context = RuntimeEnvironment.getApplication();
        try {
            NetImageLoader.loadImage(context, server.baseUrl() + "card.png", callback);
            waitForEvents(1);
            assertEquals("loaded", events.get(0));
            assertNotNull(loaded);
            assertTrue(loaded.getWidth() > 0);

            NetImageLoader.loadImage(context, server.baseUrl() + "gone.png", callback);
            waitForEvents(2);
            assertEquals("failed", events.get(1));

            // No wait here: events.get(2) is read right away, so the test expects onError to
            // arrive within the loadImage call itself.
            NetImageLoader.loadImage(context, null, callback);
            assertEquals("error -1", events.get(2));
        } finally {
            server.stop();
        }
    }
}
