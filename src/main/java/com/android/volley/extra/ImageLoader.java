/*
 * Loads bitmaps from remote URLs, local files, content URIs and package icons, keeps them in a
 * memory cache keyed by URL and target size, and hands results to listeners on the main thread.
 * One lazily created instance owns a memory LRU cache, a disk cache in the app cache directory and
 * a request queue that delivers through a main-thread handler. Remote loads go through
 * CachedBitmapRequest on that queue, while local and package URIs are decoded on a shared
 * two-thread executor. displayImage tracks one future per ImageView, so a newer request cancels
 * the older one and late results are ignored. download fetches raw bytes into the disk cache and
 * reports the cached file's size.
 */
package com.android.volley.extra;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.ImageView;

import com.android.volley.ExecutorDelivery;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.RequestFuture;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;

public class ImageLoader {

    /**
     * Created once by getInstance; clearCachedBitmap only reads it and does nothing while it is
     * still null.
     */
    private static ImageLoader instance;

    /**
     * Decode config used when a caller passes none; the first getMemoryCache call overwrites it
     * based on the device's memory class.
     */
    public static Bitmap.Config preferredConfig = Bitmap.Config.ARGB_8888;
    /**
     * Two maximum-priority threads shared process-wide: they run the disk cache's initialize() and
     * every decode started by decodeUri.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setPriority(Thread.MAX_PRIORITY);
            return thread;
        }
    });

    /**
     * The application context is stored, so the singleton keeps no reference to whatever context
     * was passed to getInstance.
     */
    private final Context context;
    private BitmapLruCache memoryCache;
    private DiskBasedCache diskCache;
    private RequestQueue requestQueue;
    /**
     * Request-queue delivery and decodeUri results both go through this handler, so listener
     * callbacks run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps an ImageView's hashCode to the future of its latest displayImage call; the listener
     * callbacks remove the entry when that load ends.
     */
    private final SparseArray<Future> pendingRequests = new SparseArray<>(4);

    /**
     * Double-checked lazy creation: only the first caller's context is used and later contexts are
     * ignored.
     */
    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(context);
                }
            }
        }
        return instance;
    }

    private ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Returns the memory cache, creating it on first use with a size based on the device's memory class.
     */
    public synchronized BitmapLruCache getMemoryCache() {
        if (memoryCache == null) {
            int maxSize = 6 * 1024 * 1024;
            // If the memory class can't be read, the cache stays at 6 MB and preferredConfig keeps
            // its current value.
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                int memClass = am.getMemoryClass();
                preferredConfig = memClass >= 128 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                // One eighth of the memory class, with a floor of 6 MB: 192 gives ARGB_8888 and 24
                // MB, 64 gives RGB_565 and 8 MB, and 32 gives RGB_565 and 6 MB because 32 / 8 = 4
                // is raised to 6.
                memClass = Math.max(6, memClass / 8);
                maxSize = memClass * 1024 * 1024;
            } catch (Exception e) {
            }

            memoryCache = new BitmapLruCache(maxSize);
        }
        return memoryCache;
    }

    public synchronized DiskBasedCache getDiskCache() {
        if (diskCache == null) {
            File cacheDir = new File(context.getCacheDir(), "volley");
            // Capped at 64 MB; initialize() is submitted to the executor, so this method returns
            // without waiting for it.
            diskCache = new DiskBasedCache(cacheDir, 64 * 1024 * 1024);
            executor.submit(new Runnable() {

                @Override
                public void run() {
                    diskCache.initialize();
                }
            });
        }
        return diskCache;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            DiskBasedCache cache = getDiskCache();
            BasicNetwork network = new BasicNetwork(new HurlStack());
            ExecutorDelivery delivery = new ExecutorDelivery(mainHandler);
            // Four network threads, with the same disk cache that getCachedFile reads from.
            requestQueue = new RequestQueue(cache, network, 4, delivery);
            requestQueue.start();
        }
        return requestQueue;
    }

    public Future loadImage(String requestUrl, ImageListener listener) {
        return loadImage(requestUrl, 0, 0, ImageView.ScaleType.CENTER_INSIDE, listener);
    }

    public Future loadImage(String requestUrl, ImageListener listener, Bitmap.Config config) {
        return loadImage(requestUrl, 0, 0, ImageView.ScaleType.CENTER_INSIDE, listener, config);
    }

    public Future loadImage(String requestUrl, int maxWidth, int maxHeight,
                            ImageView.ScaleType scaleType, final ImageListener listener) {
        return loadImage(requestUrl, maxWidth, maxHeight, scaleType, listener, null);
    }

    /**
     * Returns null when the URL is null or when a memory hit is delivered at once; otherwise it
     * returns the decodeUri future for local URIs or a RequestFuture for network loads.
     */
    public Future loadImage(String requestUrl, int maxWidth, int maxHeight,
                            ImageView.ScaleType scaleType, final ImageListener listener,
                            Bitmap.Config config) {
        if (requestUrl == null) {
            return null;
        }
        // Absolute paths are converted before the key is built, so the cache key and the local-URI
        // check both see the converted form.
        final String url = requestUrl.startsWith("/") ? UriUtils.toFileUri(requestUrl) : requestUrl;
        final BitmapLruCache cache = getMemoryCache();
        final String cacheKey = getCacheKey(url, maxWidth, maxHeight, scaleType);
        Bitmap bitmap = cache.getBitmap(cacheKey);
        // A memory hit with a null listener does not return here; it falls through and loads the
        // image again.
        if (bitmap != null && listener != null) {
            deliverResult(listener, bitmap, null, url);
            return null;
        }
        // onLoading fires only on a memory miss, before any asynchronous work starts.
        if (listener instanceof LoadingImageListener) {
            ((LoadingImageListener) listener).onLoading();
        }
        if (UriUtils.isLocalOrContentUri(url)) {
            return decodeUri(UriUtils.toUri(url), maxWidth, maxHeight, scaleType, listener, cacheKey, config);
        }
        // Callbacks hold the future only weakly: if the caller drops it, the listener is still
        // notified but the future is not completed.
        RequestFuture container = RequestFuture.newFuture();
        final WeakReference<RequestFuture> containerRef = new WeakReference<>(container);
        final CachedBitmapRequest request;
        request = new CachedBitmapRequest(context, url, maxWidth, maxHeight, scaleType,
                new Response.Listener<Bitmap>() {

                    @Override
                    public void onResponse(Bitmap response) {
                        // A null response is not cached but is still delivered, which ends in
                        // onBitmapFailed with a null error.
                        if (response != null) {
                            cache.putBitmap(cacheKey, response);
                        }

                        deliverResult(listener, response, null, url);

                        RequestFuture cont = containerRef.get();
                        if (cont != null) {
                            cont.onResponse(response);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                deliverResult(listener, null, error, url);

                RequestFuture cont = containerRef.get();
                if (cont != null) {
                    cont.onErrorResponse(error);
                }
            }
        }, config);
        // Links the request to the future, so cancelling the returned future cancels the queued
        // request.
        container.setRequest(request);
        getRequestQueue().add(request);
        return container;
    }

    public Future decodeUri(final Uri uri, final int maxWidth,
                            final int maxHeight, final ImageView.ScaleType scaleType, final ImageListener listener,
                            final String cacheKey, final Bitmap.Config config) {
        final CancelableCallable<Bitmap> callable = new CancelableCallable<Bitmap>() {

            private final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

            @Override
            public Bitmap call() {
                if (config == null) {
                    decodeOptions.inPreferredConfig = preferredConfig;
                } else {
                    decodeOptions.inPreferredConfig = config;
                }
                Bitmap bitmap = null;
                Throwable error = null;
                try {
                    // Decodes here hold the same lock object that CachedBitmapRequest exposes, so
                    // two decodes on this lock never overlap.
                    synchronized (CachedBitmapRequest.sDecodeLock) {
                        // For package URIs the authority names the package whose icon is decoded,
                        // and decodeOptions are not used.
                        if ("package".equals(uri.getScheme())) {
                            bitmap = ImageDecoder.decodePackageIcon(
                                    context, uri.getAuthority(),
                                    maxWidth, maxHeight, scaleType
                            );
                        } else {
                            bitmap = ImageDecoder.decodeUri(
                                    context, uri, maxWidth, maxHeight,
                                    scaleType, decodeOptions
                            );
                            bitmap = ImageDecoder.rotate(
                                    bitmap, ImageDecoder.getOrientation(context, uri));
                        }
                    }
                    // A null decode is turned into an exception so the listener receives a
                    // non-null error.
                    if (bitmap == null) {
                        throw new RuntimeException("decode failed");
                    }

                    // Reads the field rather than calling getMemoryCache, so nothing is cached if
                    // the memory cache was never created; loadImage always creates it before
                    // calling here.
                    BitmapLruCache cache = memoryCache;
                    if (cache != null && cacheKey != null) {
                        cache.putBitmap(cacheKey, bitmap);
                    }
                } catch (Throwable throwable) {
                    // Any bitmap decoded before the failure is still delivered
                    error = throwable;
                    error.printStackTrace();
                }

                // The result is posted even if the future was cancelled while call() ran;
                // displayImage filters out such stale deliveries itself.
                if (listener != null) {
                    final Bitmap result = bitmap;
                    final Throwable throwable = error;
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            deliverResult(listener, result, throwable, uri.toString());
                        }
                    });
                }

                return bitmap;
            }

            @Override
            public void cancel(boolean mayInterruptThread) {
                // Asks BitmapFactory to stop a decode that is using these options.
                decodeOptions.requestCancelDecode();
            }
        };

        // The callable is told to cancel only when FutureTask.cancel succeeds, that is, while the
        // task has not yet completed.
        FutureTask future = new FutureTask<Bitmap>(callable) {

            @Override
            public boolean cancel(boolean mayInterruptThread) {
                boolean result = super.cancel(mayInterruptThread);
                if (result) {
                    callable.cancel(mayInterruptThread);
                }
                return result;
            }
        };
        executor.execute(future);
        return future;
    }

    /**
     * Uses no size limit (0 x 0), CENTER_INSIDE and no extra listener.
     */
    public Future displayImage(ImageView imageView, String requestUrl) {
        return displayImage(imageView, requestUrl, 0, 0,
                ImageView.ScaleType.CENTER_INSIDE, null);
    }

    public Future displayImage(ImageView imageView, String requestUrl,
                               int maxWidth, int maxHeight) {
        return displayImage(imageView, requestUrl, maxWidth, maxHeight,
                ImageView.ScaleType.CENTER_INSIDE, null);
    }

    public Future displayImage(ImageView imageView, String requestUrl,
                               int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        return displayImage(imageView, requestUrl, maxWidth, maxHeight,
                scaleType, null);
    }

    public Future displayImage(final ImageView imageView, String requestUrl,
                               int maxWidth, int maxHeight, ImageView.ScaleType scaleType,
                               final ImageListener listener) {
        // Returns null without clearing the view or touching pendingRequests.
        if (imageView == null || TextUtils.isEmpty(requestUrl)) {
            return null;
        }

        // The view is keyed by hashCode and held only weakly, so a pending load does not keep the
        // view alive.
        final int viewKey = imageView.hashCode();
        final WeakReference<ImageView> imageRef = new WeakReference<>(imageView);
        // A one-element array lets the callbacks compare against the future that is assigned only
        // after loadImage returns.
        final Future[] self = new Future[1];
        // Cancels the view's earlier load; its callbacks are then rejected by the self[0] check
        // because the map no longer holds its future.
        Future previous = pendingRequests.get(viewKey);
        if (previous != null) {
            previous.cancel(true);
            pendingRequests.remove(viewKey);
        }
        Future future = loadImage(requestUrl, maxWidth, maxHeight, scaleType,
                new LoadingImageListener() {

                    @Override
                    public void onLoading() {
                        // Clears the view on a memory miss, so the previous image is not shown
                        // while the new one loads.
                        if (imageRef != null && imageRef.get() != null) {
                            imageRef.get().setImageBitmap(null);
                        }

                        if (listener instanceof LoadingImageListener) {
                            ((LoadingImageListener) listener).onLoading();
                        }
                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        // Future A is started, then B for the same view: A's result arrives while
                        // the map holds B, so it is dropped. On a memory hit this runs inside
                        // loadImage with self[0] still null, and the map has no entry, so null ==
                        // null passes.
                        if (pendingRequests.get(viewKey) != self[0]) {
                            return;
                        }
                        if (imageRef != null && imageRef.get() != null) {
                            imageRef.get().setImageBitmap(bitmap);
                        }

                        // Removing the entry means the next displayImage will not cancel a load
                        // that has already finished.
                        pendingRequests.remove(viewKey);

                        if (listener != null) {
                            listener.onBitmapLoaded(bitmap);
                        }
                    }

                    @Override
                    public void onBitmapFailed(Throwable error) {
                        if (pendingRequests.get(viewKey) != self[0]) {
                            return;
                        }
                        pendingRequests.remove(viewKey);

                        if (listener != null) {
                            listener.onBitmapFailed(error);
                        }
                    }
                });
        // A cache hit returns null after the callbacks have already run, so it needs no tracking.
        // A finished future is recorded too, as its result may still wait for the main thread.
        self[0] = future;
        if (future != null) {
            pendingRequests.put(viewKey, future);
        }
        return future;
    }

    /**
     * The response is cached on disk, and success reports the length of the cached file rather
     * than the size of the byte array passed in.
     */
    public void download(final String url, long maxAge, final DownloadListener2 listener) {
        ByteArrayRequest request = new ByteArrayRequest(0, url, maxAge,
                new Response.Listener<byte[]>() {

                    @Override
                    public void onResponse(byte[] response) {
                        long totalSize = 0;
                        if (listener != null) {
                            totalSize = getCachedFile(url).length();
                            listener.onSuccess(totalSize);
                        }
                        VolleyLog.v("download %s: %s", url, response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onError(error);
                }
                VolleyLog.v("download failed %s: %s", url, error);
            }
        });
        request.setShouldCache(true);
        getRequestQueue().add(request);
    }

    public File getCachedFile(String url) {
        // For URL u the key is "0:" followed by u, matching the form used for method 0 requests.
        String key = 0 + ":" + url;
        return getDiskCache().getCacheFile(key);
    }

    /**
     * Removes only the 0 x 0 CENTER_INSIDE entry; entries for other sizes or scale types stay
     * cached.
     */
    public void evict(String url) {
        removeFromMemoryCache(url, 0, 0, ImageView.ScaleType.CENTER_INSIDE);
    }

    public void removeFromMemoryCache(String imageUrl, int maxWidth, int maxHeight,
                                      ImageView.ScaleType scaleType) {
        // Does nothing before the memory cache exists, because there is nothing to remove yet.
        if (memoryCache == null || imageUrl == null) {
            return;
        }
        String url = imageUrl;
        if (imageUrl.startsWith("/")) {
            url = UriUtils.toFileUri(imageUrl);
        }
        String cacheKey = getCacheKey(url, maxWidth, maxHeight, scaleType);
        memoryCache.remove(cacheKey);
    }

    /**
     * Success is chosen whenever the bitmap is non-null, even if an error is also set; a null
     * bitmap with a null error still calls onBitmapFailed(null).
     */
    protected void deliverResult(ImageListener listener, Bitmap bitmap, Throwable error, String url) {
        if (listener != null) {
            if (bitmap != null) {
                listener.onBitmapLoaded(bitmap);
            } else {
                listener.onBitmapFailed(error);
            }
        }
        if (bitmap != null) {
            VolleyLog.v("load %s: %s", url, bitmap);
        } else {
            VolleyLog.d("load failed %s: %s", url, error);
        }
    }

    public interface ImageListener {

        void onBitmapLoaded(Bitmap bitmap);

        void onBitmapFailed(Throwable throwable);
    }

    /**
     * onLoading is called only when the memory cache misses.
     */
    public interface LoadingImageListener extends ImageListener {

        void onLoading();
    }

    /**
     * totalSize is the length of the file now stored in the disk cache.
     */
    public interface DownloadListener2 {
        void onSuccess(long totalSize);

        void onError(Throwable error);
    }

    /**
     * cancel is called by decodeUri's FutureTask only after its own cancel succeeds.
     */
    public interface CancelableCallable<V> extends Callable<V> {
        void cancel(boolean mayInterruptThread);
    }

    /** The memory-cache key of a bitmap decoded from the url at that size and scale type. */
    public static String getCacheKey(String url, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        // With URL u, width 100 and height 200, the key is "#W100#H200#S", then the scale type's
        // ordinal, then u; changing any one part gives a separate entry.
        return "#W" + maxWidth + "#H" + maxHeight + "#S" + scaleType.ordinal() + url;
    }

    /**
     * Static entry point that does nothing if no instance has been created yet.
     */
    public static void clearCachedBitmap(String url, int maxWidth, int maxHeight,
                                         ImageView.ScaleType scaleType) {
        if (instance != null) {
            instance.removeFromMemoryCache(url, maxWidth, maxHeight, scaleType);
        }
    }
}
