/*
 * Tests ImageLoader with local PNG files and with images served by a loopback HttpServer, all
 * loaded through the shared instance. A Result listener records each outcome. Loads finish off the
 * main thread and report through it, so await idles the main looper between short sleeps until the
 * listener fires. The checks cover the memory-cache key and hit, a reused ImageView ending on the
 * image asked for last, a no-cache response still decoding, and a cacheable response landing in
 * the disk cache. The server field lets the @After hook stop whichever server a test started.
 */
package com.android.volley.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/** Images load through the memory cache (local files) and the disk cache (network). */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private HttpServer server;

    /**
     * Stores either the bitmap or the error, and sets done in both cases, so await stops on
     * failure as well as on success.
     */
    static class Result implements ImageLoader.ImageListener {
        Bitmap bitmap;
        Throwable error;
        boolean done;

        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            this.bitmap = bitmap;
            done = true;
        }

        @Override
        public void onBitmapFailed(Throwable throwable) {
            error = throwable;
            done = true;
        }
    }

    /** An 8x6 PNG of one colour, written with the JVM's own encoder. */
    private static byte[] png(int color) throws java.io.IOException {
        // All 48 pixels get the same colour. Android Color ints and BufferedImage both use ARGB,
        // so Color.RED fills the image red.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 6, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 6; y++) {
                image.setRGB(x, y, color);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void await(Result result) throws InterruptedException {
        // At most 2000 rounds of 10 ms, about 20 seconds. Each round idles the main looper first,
        // so a result posted there is delivered.
        for (int i = 0; i < 2000 && !result.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no result", result.done);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void fileImageIsDecodedAndKeptInMemoryCache() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "red.png");
        OutputStream out = new FileOutputStream(file);
        out.write(png(Color.RED));
        out.close();

        ImageLoader loader = ImageLoader.getInstance(context);
        Result result = new Result();
        loader.loadImage(file.getPath(), result);
        await(result);

        assertNotNull(result.bitmap);
        assertEquals(8, result.bitmap.getWidth());
        assertEquals(6, result.bitmap.getHeight());
        // The memory-cache key is built from the path's file: URI, zero width and height, and
        // CENTER_INSIDE. The cached entry must be the very bitmap handed to the listener.
        String key = ImageLoader.getCacheKey(UriUtils.toFileUri(file.getPath()), 0, 0, ImageView.ScaleType.CENTER_INSIDE);
        assertTrue(loader.getMemoryCache().getBitmap(key) == result.bitmap);

        // A second load is answered from the memory cache at once.
        Result again = new Result();
        // A memory hit returns null instead of a pending request. It calls the listener before any
        // looper idling, so the same bitmap is already there.
        assertNull(loader.loadImage(file.getPath(), again));
        assertTrue(again.bitmap == result.bitmap);
    }

    @Test
    public void reusedViewKeepsTheImageAskedForLast() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File red = new File(context.getCacheDir(), "first.png");
        File green = new File(context.getCacheDir(), "second.png");
        for (File file : new File[] {red, green}) {
            OutputStream out = new FileOutputStream(file);
            out.write(png(file == red ? Color.RED : Color.GREEN));
            out.close();
        }
        ImageLoader loader = ImageLoader.getInstance(context);
        Result shown = new Result();
        // Green is loaded and cached first, so its later display can be answered from memory.
        loader.loadImage(green.getPath(), shown);
        await(shown);

        // A list row's view is bound to the red image, then reused for the green one before
        // the red result reached the main thread.
        ImageView view = new ImageView(context);
        // Once the red load's Future is done, its bitmap is ready but its delivery to the view is
        // still queued on the main thread, which has not been idled.
        java.util.concurrent.Future first = loader.displayImage(view, red.getPath());
        for (int i = 0; i < 2000 && !first.isDone(); i++) {
            Thread.sleep(10);
        }
        assertTrue(first.isDone());
        // The view is rebound to green before idling. When the queued red delivery runs, the view
        // must still end up holding the cached green bitmap.
        loader.displayImage(view, green.getPath());
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap onView = ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
        assertTrue(onView == shown.bitmap);
    }

    @Test
    public void imageServedWithoutCachingStillLoads() throws Exception {
        final byte[] body = png(Color.GREEN);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The handler answers with the PNG and a no-cache header. The load must still decode the
        // body.
        server.createContext("/green.png", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.getResponseHeaders().add("Cache-Control", "no-cache");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The URL is built from the address the server actually bound. The port was chosen by the
        // system because 0 was requested.
        String url = "http://" + server.getAddress().getAddress().getHostAddress() + ":"
                + server.getAddress().getPort() + "/green.png";

        Result result = new Result();
        ImageLoader.getInstance(RuntimeEnvironment.getApplication()).loadImage(url, result);
        await(result);

        assertNull(result.error);
        assertNotNull(result.bitmap);
        assertEquals(8, result.bitmap.getWidth());
    }

    @Test
    public void networkImageLandsInDiskCache() throws Exception {
        final byte[] body = png(Color.BLUE);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/blue.png", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            // max-age=60 makes the response cacheable, so it is written to the disk cache.
            exchange.getResponseHeaders().add("Cache-Control", "max-age=60");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/blue.png";

        ImageLoader loader = ImageLoader.getInstance(RuntimeEnvironment.getApplication());
        Result result = new Result();
        loader.loadImage(url, result);
        await(result);

        assertNull(result.error);
        assertNotNull(result.bitmap);
        assertEquals(8, result.bitmap.getWidth());
        // Volley keys a GET by "0:" + url, as ImageLoader.getCachedFile does.
        assertEquals(body.length, loader.getDiskCache().getCacheFile("0:" + url).length());
        // The stored file has exactly the body's length, and get finds an entry under the same
        // key.
        assertNotNull(loader.getDiskCache().get("0:" + url));
    }
}
