/*
 * Wraps a DiskLruCache that keeps downloaded files keyed by URL, with a size limit computed from
 * the free space of the chosen folder. init must succeed before the other methods do useful work;
 * until then contains returns false, getCachePath and getTmpDir return null, and put reports
 * failure. The first setup deletes the cache and temp folders left under the SDK context's
 * folders. It then opens the cache in the external files folder when storage is mounted, otherwise
 * in the internal one. put copies a finished temp file into the cache on a single background
 * thread and reports 1 or 2 through the listener's onProgress.
 */
package com.cmcm.orion.picks.impl.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.orion.adsdk.OrionSdk;
import com.cmcm.orion.picks.impl.AdLoader.AdLoadListener;
import com.cmcm.orion.picks.impl.AdStatusTracker.AdStatusReporter;
import com.cmcm.orion.picks.impl.lru.DiskLruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <p/>
 * 文件缓存工具 使用DiskLruCache实现
 * DiskCache.init 初始化
 * DiskCache.put 文件缓存
 * DiskCache.contains 判断是否有缓存
 * DiskCache.getCachePath 获取缓存文件绝对路径
 * <p/>
 */
public class DiskCache
{
    /**
     * Set only by an init call that finds lruCache already open, so it flips on the call after the
     * first successful setup.
     */
    public boolean initialized = false;

    private final static String TAG = "a";
    /**
     * Zero core threads, at most one thread and an unbounded queue: puts run one after another,
     * and the idle thread ends 60 ms after the queue empties.
     */
    private static Executor executor = new ThreadPoolExecutor(0, 1,
            60L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new NamedThreadFactory("FileCacheUtil: read/write thread"));

    /**
     * Folder names for the cache itself and for download temp files, both placed under the same
     * base folder.
     */
    private String cacheFileName = "BRAND_SPLASH_CACHE";
    private String tmpDirName = "BRAND_SPLASH_CACHE_TMP";
    private File cacheFile;
    private File tmpDir;
    private DiskLruCache lruCache;

    public final boolean init(Context context) {
        if (initialized) {
            return true;
        }


        // A null context fails only before setup; once initialized, the early return above ignores
        // the context.
        if (context == null) {
            return false;
        }
        try {
            // Stale folders are cleared only while no cache is open, so a cache opened earlier in
            // this process is never deleted here.
            if (lruCache == null) {

                //先清理SDK上下文目录下的缓存文件和临时目录。
                Context appContext = OrionSdk.getContext();

                if (appContext != null){
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        File file = appContext.getExternalFilesDir(null);
                        if (file != null) {
                            deleteStale(file.getAbsolutePath() + File.separator);
                        }
                    }
                    File filesDir = appContext.getFilesDir();
                    if (filesDir != null) {
                        deleteStale(filesDir.getAbsolutePath() + File.separator);
                    }

                }

                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    // External storage is tried first and the internal files folder is the
                    // fallback when external setup fails, for example with too little free space.
                    return initAt(context.getExternalFilesDir(null)) || initAt(context.getFilesDir());
                } else {
                    return initAt(context.getFilesDir());
                }
            } else {
                initialized = true;
            }
        } catch (Exception e) {
            // Any exception during setup reports false and leaves the cache unopened, so a later
            // call tries again.
            return false;
        }
        return true;
    }


    private boolean initAt(File external ) {

        if (external == null) {
            return false;
        }

        DiskLruCache lru = null;
        try {
            File file = new File(external.getAbsolutePath() + File.separator + cacheFileName);
            // A plain file at the cache path is removed so the cache can use that path as a
            // folder; if the delete fails this base folder is rejected.
            if (file.isFile() && !file.delete()) {
                return false;
            }

            lru = DiskLruCache.open(file);
            long lrued = lru.size();
            long free = AdStatusReporter.getFreeSpace(file);
            Log.d(TAG, "Current disk:" + file.getAbsolutePath());
            Log.d(TAG, "Already used size = " + (lrued / 1024 / 1024) + "M");
            Log.d(TAG, "Remain free size = " + (free / 1024 / 1024) + "M");
            long total = lrued + free;
            // The limit is used plus free space minus a 100 MB reserve: used 5 MB and free 200 MB
            // give 105 MB, which the cap below cuts to 30 MB. Free 105 MB with nothing used gives
            // 5 MB, below the 10 MB floor, so this folder is rejected.
            long determinedSize = total - 100 * 1024 * 1024;
            if (determinedSize < 10 * 1024 * 1024) {
                AdStatusReporter.closeQuietly(lru);
                return false;
            }
            determinedSize = Math.min(determinedSize, 30 * 1024 * 1024);

            Log.d(TAG, "Finally determined lruCache size = " + determinedSize / 1024 / 1024 + "M");

            lru.setMaxSize(determinedSize);
            cacheFile = file;
            lruCache = lru;

            return true;
        } catch (Exception e) {
            Log.d(TAG, "Lru initialize error:" + e.getMessage());
            if (lru != null) {
                // The partly opened cache is closed so a failed attempt leaves nothing open before
                // the caller tries the fallback folder.
                AdStatusReporter.closeQuietly(lru);
            }
            return false;
        }
    }


    /**
     * 判断是否有缓存
     *
     * @param key 文件缓存使用的key 这里使用URL
     * @return true : 命中
     */
    public final boolean contains(String key) {
        if (lruCache == null) {
            return false;
        }
        DiskLruCache.Snapshot snapshot = null;
        try {
            // URLs become cache keys through AdStatusReporter.toCacheKey; the snapshot is closed
            // in finally because only its presence matters.
            snapshot = lruCache.get(AdStatusReporter.toCacheKey(key));
            return snapshot != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }
    }

    /**
     * 获取缓存文件绝对路径
     *
     * @param key 文件缓存使用的key 这里使用URL
     * @return 缓存文件绝对路径
     */
    public final String getCachePath(String key) {
        if (lruCache == null) {
            return null;
        }
        // The path is built without checking that the entry exists, so callers rely on contains or
        // a successful put first.
        return lruCache.getDirectory() + File.separator + AdStatusReporter.toCacheKey(key) + ".0";
    }

    /**
     * 缓存文件
     *
     * @param key  文件缓存使用的key 这里使用URL
     * @param file 要缓存的文件
     */
    public final void put(final String key, final File file, final AdLoadListener listener) {
        // Invalid input reports failure code 2 on the caller's thread; otherwise the result
        // arrives later on the executor thread.
        if (lruCache == null || TextUtils.isEmpty(key) || file == null) {
            notifyResult(listener, key, 2);


            return;
        }
        executor.execute(new Runnable() {

            @Override
            public void run() {
                // Checked on the executor thread because the file is read only when the queued
                // task runs.
                if (!file.exists() || file.isDirectory()) {
                    notifyResult(listener, key, 2);
                    return;
                }

                DiskLruCache.Editor editor = null;
                FileInputStream fis = null;
                OutputStream os = null;

                try {
                    editor = lruCache.edit(AdStatusReporter.toCacheKey(key));
                    // A null editor means the entry cannot be written now, which is reported as a
                    // failure.
                    if (editor == null) {
                        notifyResult(listener, key, 2);
                        return;
                    }
                    fis = new FileInputStream(file);
                    os = editor.newOutputStream();

                    AdStatusReporter.copy(fis, os);
                    lruCache.flush();
                    editor.commit();
                    notifyResult(listener, key, 1);


                } catch (Exception e) {
                    // abort is called so a failed copy is not committed as the entry's content.
                    if (editor != null) {
                        try {
                            editor.abort();
                        } catch (IOException ignored) {
                        }
                    }
                    notifyResult(listener, key, 2);
                } finally {
                    AdStatusReporter.closeQuietly(fis);
                    AdStatusReporter.closeQuietly(os);
                }
            }
        });
    }

    private static void notifyResult(AdLoadListener listener,
                                     String key, int code) {
        if (listener != null) {
            listener.onProgress(key, code);
        }
    }
    /**
     * Expects a base path that already ends in a separator and removes the cache and temp folders
     * under it.
     */
    private void deleteStale(String external) {
        AdStatusReporter.deleteFile(new File(external + cacheFileName));
        AdStatusReporter.deleteFile(new File(external + tmpDirName));

    }



    /**
     * Created once next to the cache folder and reused afterwards; returns null before init has
     * chosen a cache folder or when the folder cannot be made.
     */
    public final File getTmpDir() {
        if (tmpDir != null) {
            return tmpDir;
        } else if (cacheFile == null) {
            return null;
        }
        String dirPath = cacheFile.getParentFile().getAbsolutePath() + File.separator + tmpDirName;
        File dir = new File(dirPath);
        if (dir.isFile() && !dir.delete()) {
            return null;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        tmpDir = dir;
        return tmpDir;
    }


}
