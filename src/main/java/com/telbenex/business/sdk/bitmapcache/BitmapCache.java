/*
 * Supplies pictures by URL from three tiers: an LRU memory cache sized in bytes, files named bc_
 * plus the MD5 of the URL in the image cache folder, and an HTTP download. load answers at once
 * from memory; otherwise it hands the work to a two-thread pool. There, fetch tries memory and
 * file through getBitmap before downloading, stores successful downloads in both tiers, and posts
 * the result to the listener on the main thread. clear empties only the memory tier, and flush
 * deletes only the bc_ files.
 */
package com.telbenex.business.sdk.bitmapcache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.telbenex.business.sdk.BusinessSdkManager;
import com.telbenex.business.sdk.imageload.ImageLoadDirs;
import com.telbenex.business.sdk.utils.FileUtils;
import com.telbenex.business.sdk.utils.Md5Utils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Pictures by address: a memory cache over a file cache in the SDK's picture folder, filled
 * from the network. Loads run in the background and report on the UI thread.
 */
public class BitmapCache {

    public interface LoadListener {
        void onLoaded(CachedBitmap bitmap);
    }

    public interface Listener {
        void onResult(BitmapCacheResult result);
    }

    /**
     * The instance is created on the first getInstance call, so the cache size comes from the SDK
     * context available at that moment.
     */
    private static BitmapCache instance;

    private final LruCache<String, Bitmap> memory;
    private final ExecutorService loader = Executors.newFixedThreadPool(2);
    private final Handler ui = new Handler(Looper.getMainLooper());

    private BitmapCache() {
        // Without an SDK context the cache gets 4 MiB; otherwise it gets an eighth of the app
        // memory class, so 128 MB gives 16 MiB. Math.max keeps the size above zero, which LruCache
        // requires.
        int size = BusinessSdkManager.getInstance().getContext() == null ? 4 * 1024 * 1024
                : BitmapCacheConfig.getCacheSize(BusinessSdkManager.getInstance().getContext());
        memory = new LruCache<String, Bitmap>(Math.max(1, size)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Entries are weighed by their pixel bytes, so the limit above is a byte budget.
                return value.getByteCount();
            }
        };
    }

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    /**
     * The picture when it is in memory; otherwise null, and the listener hears the result of a
     * background load. type is the kind of picture (0 covers and icons).
     */
    public CachedBitmap load(int type, final String url, final LoadListener listener) {
        if (url == null || url.length() == 0) {
            return null;
        }
        Bitmap cached = memory.get(url);
        // A memory hit returns the picture directly and the listener is never called, so callers
        // must handle both paths.
        if (cached != null) {
            return new CachedBitmap(url, cached);
        }
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                // The listener runs on the main thread and receives null when both the stored
                // copies and the download failed.
                ui.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLoaded(bitmap == null ? null : new CachedBitmap(url, bitmap));
                        }
                    }
                });
            }
        });
        return null;
    }

    /**
     * The picture from memory or the file cache, scaled down to fit the bounds; null when it is
     * not stored.
     */
    public Bitmap getBitmap(String url, int maxWidth, int maxHeight) {
        if (url == null) {
            return null;
        }
        Bitmap bitmap = memory.get(url);
        if (bitmap == null) {
            byte[] data = FileUtils.readBytes(fileOf(url));
            if (data != null) {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    memory.put(url, bitmap);
                }
            }
        }
        // Scaling keeps the aspect ratio: a 400x200 picture with bounds of 100x100 gets a scale of
        // 0.25 and becomes 100x50. Only the full-size picture is kept in memory, and each call
        // makes a new scaled copy. Bounds of 0 return the picture unscaled.
        if (bitmap != null && maxWidth > 0 && maxHeight > 0
                && (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight)) {
            float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        }
        return bitmap;
    }

    public void putBitmap(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            memory.put(url, bitmap);
        }
    }

    /**
     * Empties the memory cache.
     */
    public void clear() {
        memory.evictAll();
    }

    /**
     * Deletes the file cache.
     */
    public void flush() {
        File[] files = new File(ImageLoadDirs.getCacheDir()).listFiles();
        if (files != null) {
            for (File file : files) {
                // Only files with the prefix that fileOf uses are deleted, so other files in the
                // shared folder stay.
                if (file.getName().startsWith("bc_")) {
                    FileUtils.delete(file);
                }
            }
        }
    }

    private File fileOf(String url) {
        return new File(ImageLoadDirs.getCacheDir(), "bc_" + Md5Utils.md5(url));
    }

    private Bitmap fetch(String url) {
        // Bounds of 0 skip scaling, so the full picture from memory or file is reused before any
        // network request.
        Bitmap bitmap = getBitmap(url, 0, 0);
        if (bitmap != null) {
            return bitmap;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading are each limited to 15 seconds; a timeout ends in the catch
            // with a null result.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            InputStream in = conn.getInputStream();
            byte[] data = new byte[0];
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            data = out.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // Bytes that do not decode are neither cached nor written to disk, so a later load
            // tries the network again.
            if (bitmap != null) {
                memory.put(url, bitmap);
                FileUtils.writeBytes(data, fileOf(url));
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
