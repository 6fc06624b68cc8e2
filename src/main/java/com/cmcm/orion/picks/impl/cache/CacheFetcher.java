/*
 * Downloads a URL into a shared disk cache and gives the cached file path to listeners, merging
 * requests for the same URL that overlap in time. fetch finds or creates a per-URL DownloadTask in
 * the static tasks map while holding the map's lock. A new task first checks DiskCache; on a miss
 * it streams the HTTP body into a temp file and hands that file to DiskCache.put. Each branch
 * reports through notifyFailed or notifyComplete, which remove the task from the map and then post
 * the callback to every collected listener through ThreadUtils.post.
 */
package com.cmcm.orion.picks.impl.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.orion.adsdk.InternalAdError;
import com.cmcm.orion.picks.impl.AdLoader.AdLoadListener;
import com.cmcm.orion.picks.impl.AdStatusTracker.AdStatusReporter;
import com.cmcm.orion.utils.ImageUtils;
import com.cmcm.launcher.utils.ThreadUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Used only through static members: the private constructor blocks instantiation, and all shared
 * state lives in the two static fields below.
 */
public class CacheFetcher {
    private static final String TAG = "b";

    /**
     * One cache instance shared by every task; DownloadTask.start initializes it on first use.
     */
    private static DiskCache diskCache = new DiskCache();
    /**
     * Maps each URL to its running task and is guarded by synchronizing on the map itself; an
     * entry lives from its creation in fetch until notifyFailed or notifyComplete removes it.
     */
    private static HashMap<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();

    private CacheFetcher() {

    }

    /**
     * Fetches a cache file to local filesystem.
     */
    public static void fetch(final Context context, final String url, final AdLoadListener listener) {
        // A null or empty URL returns at once, so no task is created and the listener is never
        // called.
        if (TextUtils.isEmpty(url)) {
            Log.d(TAG, "fetch: invalid url");
            return;
        }

        // The lookup and the attach happen under one lock, so a task cannot end in between.
        DownloadTask task;
        synchronized (tasks) {
            DownloadTask taskIfActive = tasks.get(url);
            if (taskIfActive != null) {
                taskIfActive.addListener(listener);
                return;
            }
            task = new DownloadTask(url);
            tasks.put(url, task);
        }
        // The task is started outside the lock so the cache check and the download request do not
        // block other callers of fetch; reset clears the finished flag first.
        task.reset();
        task.addListener(listener);
        task.start(context);
    }

    /**
     * Represents a single download task.
     */
    public static final class DownloadTask {
        private String url;
        private File tmpFile = null;
        /**
         * When true and the URL is not cached, start reports a failure instead of downloading
         * again.
         */
        private boolean finished;
        /**
         * Read and written only inside runnables posted with ThreadUtils.post, both when adding
         * and when notifying.
         */
        private ArrayList<AdLoadListener> listeners = new ArrayList<AdLoadListener>();

        public DownloadTask(String url) {
            this.url = url;
        }

        public final void reset() {
            finished = false;
        }

        /**
         * Adds by posting a runnable, not at once. Null listeners are dropped, and a listener
         * already in the list is not added again, so it is called once per outcome.
         */
        public final void addListener(final AdLoadListener listener) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null && !DownloadTask.this.listeners.contains(listener)) {
                        DownloadTask.this.listeners.add(listener);
                    }
                }
            });
        }

        public final void start(Context context) {
            // init returns early once the cache has been set up, so later tasks skip directory
            // setup.
            if (!diskCache.init(context)) {
                notifyFailed(InternalAdError.LUR_INIT_ERROR);
                return;
            }
            if (TextUtils.isEmpty(url)) {
                notifyFailed(InternalAdError.NETWORK_URL_ERROR);
                return;
            }
            Log.d(TAG, "start: mDownloadUrl = " + url);


            // A cache hit completes with fromCache true and no network access; getCachePath
            // derives the path from the same URL key.
            if (diskCache.contains(url)) {
                notifyComplete(diskCache.getCachePath(url), true);
            } else if (finished) {
                notifyFailed(InternalAdError.UNKNOWN_ERROR.withMessage("Only cache error"));
            } else {
                ImageUtils.download(url, new AdLoadListener() {
                    @Override
                    public void onStreamLoaded(int statusCode, InputStream stream, String contentType, int length) {
                        // Any status other than 200 is treated as a failure.
                        if (statusCode != HttpURLConnection.HTTP_OK) {
                            notifyFailed(InternalAdError.NETWORK_OTHER_ERROR);
                            return;
                        }

                        // 31457280 bytes is 30 * 1024 * 1024, the same 30 MB ceiling DiskCache
                        // puts on its total size, so a body that large or larger is refused before
                        // anything is written.
                        if (length >= 31457280) {
                            notifyFailed(InternalAdError.NETWORK_MAX_SIZE_ERROR);
                            return;
                        }

                        // to create tmp file
                        Log.d(TAG, "onResponse: to create tmp file");
                        File tmpDir = diskCache.getTmpDir();
                        // A length of -1 means the size is unknown and skips the space check;
                        // otherwise twice the body size must be free, e.g. a 4 MB body needs 8 MB
                        // for the temp file plus the cached copy.
                        if (tmpDir == null || (length != -1 && AdStatusReporter.getFreeSpace(tmpDir) < length * 2)) {
                            notifyFailed(InternalAdError.NETWORK_DISK_SPACE_ERROR);
                            return;
                        }

                        FileOutputStream fos = null;
                        BufferedOutputStream out = null;
                        try {
                            // A plain file sitting at the temp path is removed so that the folder
                            // can be created again below.
                            if (!tmpDir.isDirectory()) {
                                tmpDir.delete();
                            }
                            if (!tmpDir.exists()) {
                                tmpDir.mkdirs();
                            }
                            String tmpFileName = tmpDir.getAbsolutePath() + File.separator + System.currentTimeMillis();
                            tmpFile = new File(tmpFileName);
                            fos = new FileOutputStream(tmpFile);
                            out = new BufferedOutputStream(fos);
                            AdStatusReporter.copy(stream, out);
                            out.flush();

                            // The temp file is deleted inside this callback rather than in
                            // finally, because put copies it later on DiskCache's executor thread.
                            diskCache.put(DownloadTask.this.url, tmpFile, new AdLoadListener() {
                                @Override
                                public void onProgress(String key, int result) {
                                    // DiskCache.put reports 1 for success and 2 for any failure.
                                    if (result == 1) {
                                        String cachePath = diskCache.getCachePath(key);
                                        Log.d(TAG, "onPut: succeed : key = " + key);
                                        notifyComplete(cachePath, false);
                                    } else {
                                        notifyFailed(InternalAdError.LRU_PUT_ERROR);
                                    }
                                    tmpFile.delete();
                                }
                            });

                        } catch (Throwable e) {
                            // Any error while writing the temp file is reported with its message
                            // and the partial file is removed; finally closes both streams on
                            // every path.
                            String error = e.getMessage();
                            notifyFailed(InternalAdError.NETWORK_OTHER_ERROR.withMessage(error));
                            if (tmpFile != null) {
                                tmpFile.delete();
                            }
                        } finally {
                            AdStatusReporter.closeQuietly(out);
                            AdStatusReporter.closeQuietly(fos);
                        }
                    }

                    @Override
                    public void onInternalError(InternalAdError error) {
                        notifyFailed(error);
                    }
                });
            }
        }

        /**
         * Removing the URL before notifying lets a later fetch of the same URL start a fresh task
         * instead of attaching to this one.
         */
        private void notifyFailed(final InternalAdError error) {
            synchronized (tasks) {
                tasks.remove(url);
            }
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    for (AdLoadListener listener : listeners) {
                        listener.onFailed(url, error);
                    }
                }
            });
        }

        /**
         * fromCache is true when the file was already cached and false when it was just
         * downloaded.
         */
        private void notifyComplete(final String cachePath, final boolean fromCache) {
            synchronized (tasks) {
                tasks.remove(url);
            }

            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    for (AdLoadListener listener : listeners) {
                        listener.onComplete(url, cachePath, fromCache);
                    }
                }
            });
        }
    }

    /**
     * Reads of the task map under the same lock that fetch and the notify methods use.
     */
    private static boolean isTaskActive(String url) {
        synchronized (tasks) {
            return tasks.containsKey(url);
        }
    }

    private static DownloadTask getTask(String url) {
        synchronized (tasks) {
            return tasks.get(url);
        }
    }
}
