/*
 * Builds a shuffled pool of wallpaper entries and serves one-key wallpaper requests from it.
 * loadCache queries favorites and local items on a private handler thread, then asks for the
 * cached network list; mergeItems dedupes the three sources by id into the pool. requestWallpaper
 * picks an unshown entry, loads its bitmap, and hands back JPEG bytes through
 * ResultCallback.onFinished: code 1 for success, 2 for failure, 3 for timeout or expiry.
 * startPreload fills the pool ahead of time, and a request that arrives during preload is parked
 * and served when the merge ends. After each merge, ResultListener walks the entries not marked
 * fromCache and loads their bitmaps one at a time.
 */
package com.telbenex.launcher.wallpaper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Pair;

import com.cmcm.launcher.utils.CancelableTask;
import com.cmcm.launcher.utils.LauncherUtils;
import com.cmcm.launcher.utils.ScreenUtils;
import com.cmcm.launcher.utils.TaskScheduler;
import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.launcher.utils.logging.Logger2;
import com.google.android.collect.Lists;
import com.google.android.collect.Maps;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.cmbase.util.NetworkUtils;
import com.telbenex.launcher.loader.ContentLoader;
import com.telbenex.launcher.loader.ContentLoader.ImageLoadCallback;
import com.telbenex.launcher.loader.VideoResponse;
import com.telbenex.launcher.wallpaper.WallpaperData.Key;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * @Desc: 一键换壁纸的接口实现
 */
public class OneKeyWallpaperChanger {
    private final static String LOGGER_TAG = "WallpaperOneKeyChanger";

    /**
     * Caps how many network items enter the pool, 20 by default. Because it is static, the
     * constructor's change to 10 holds for the whole process.
     */
    private static int pageLimit = 20;

    /**
     * Created lazily by getInstance.
     */
    private static OneKeyWallpaperChanger instance;
    /**
     * Read by queryItems in mode 0, newest favorite first.
     */
    private static final Uri favoriteUri = Uri
            .parse("content://com.telbenex.launcher.wallpaper/recent_favorite");
    /**
     * Read by queryItems in mode 1, newest local item first.
     */
    private static final Uri localUri = Uri
            .parse("content://com.telbenex.launcher.wallpaper/recent_local");

    /**
     * One listener reused across merges; each merge calls start, which restarts its walk from the
     * head of the pool.
     */
    private ResultListener loadListener;
    /**
     * The pool. mergeItems, pickRandomItem and nextItem each lock on this list before touching it.
     */
    private List<WallpaperEntry> items;

    /**
     * Holds a request that arrived while preloading. mergeItems serves it when called without its
     * own ref, and notifyResult clears it once that ref is answered.
     */
    private WeakReference<ResultCallback> callbackRef;

    /**
     * Guarded by this object's monitor. It is true from the start of a preload until its merge
     * ends, and requests seen meanwhile are parked instead of loading.
     */
    private boolean preloading = false;
    /**
     * Guarded by lock. Only the newest request owns a pending timer, and notifyResult cancels it
     * only for the matching ref.
     */
    private CancelableTask timeoutTask;
    private WeakReference<ResultCallback> timeoutRef;
    /**
     * Holds the load callback of the most recent non-local pick.
     */
    private ImageLoadCallback<Pair<Key, Bitmap>> preloadCallback;
    /**
     * Starts at -1. pickRandomItem stores an id here when exactly one candidate is left and resets
     * it to 0 when there are more.
     */
    private long lastPickedId = -1L;
    /**
     * Once set, startPreload returns at once. requestWallpaper also sets it, so a request made
     * before any preload rules out a later one.
     */
    private AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Written when a preload begins and read by reportPreload, which reports only when both are
     * positive.
     */
    private long startTime, ramBefore;

    /**
     * Monitor for timeoutTask and timeoutRef, shared by requestWallpaper, the timer task and
     * notifyResult.
     */
    private Object lock = new Object();
    private HandlerThread handlerThread;
    /**
     * Created by ensureHandlerThread. loadCache posts to it, so each public entry point makes sure
     * it exists first.
     */
    private Handler handler;

    private OneKeyWallpaperChanger() {
        items = Lists.newArrayList();
        loadListener = new ResultListener();
        // A screen 1080 wide passes this test and gets 10 network items; a screen 720 wide keeps
        // 20.
        if (ScreenUtils.getWidth() >= 1000) {
            pageLimit = 10;
        }
    }

    public static OneKeyWallpaperChanger getInstance() {
        if (instance == null) {
            instance = new OneKeyWallpaperChanger();
        }
        return instance;
    }

    public void startPreload() {
        // Only the first caller, from either entry point, gets past this check.
        if (!started.compareAndSet(false, true)) {
            return;
        }
        ensureHandlerThread();

        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                // State 0 is resolved once: 1 when this launcher is the default, 2 otherwise. Only
                // state 2 preloads.
                if (CommonPrefs.getInstance().getOneKeyState() == 0) {
                    if (LauncherUtils.isDefaultLauncher()) {
                        CommonPrefs.getInstance().setOneKeyState(1);
                    } else {
                        CommonPrefs.getInstance().setOneKeyState(2);
                    }
                }
                // The done mark is set right after loadCache posts its work, so a preload is
                // started at most once while the pref stays marked.
                if (CommonPrefs.getInstance().getOneKeyState() == 2 &&
                        !CommonPrefs.getInstance().isOneKeyDone()) {
                    startTime = System.currentTimeMillis();
                    ramBefore = getAvailableMemory();
                    preloading = true;
                    // Preload mode with no waiting caller; a request made before the merge ends
                    // lands in callbackRef.
                    loadCache(true, null);
                    CommonPrefs.getInstance().markOneKeyDone();
                }
            }
        });
    }

    /**
     * Synchronized so that two callers racing here create only one thread and handler.
     */
    private synchronized void ensureHandlerThread() {
        if (handler == null) {
            handlerThread = new HandlerThread("one-key-wallpaper");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
    }

    public void requestWallpaper(final ResultCallback callback) {
        started.set(true);
        ensureHandlerThread();
        WeakReference<ResultCallback> ref = null;
        if (callback != null) {
            // Stamped for isExpired: ten seconds after this, every load callback answers code 3
            // instead of a bitmap.
            callback.timestamp = System.currentTimeMillis();
            ref = new WeakReference<ResultCallback>(callback);
            final WeakReference<ResultCallback> finalRef = ref;

            synchronized (lock) {
                // Only one timeout stays pending. An older request loses its timer but can still
                // expire through isExpired when its load returns.
                if (timeoutTask != null) {
                    TaskScheduler.getInstance().cancel(timeoutTask);
                }
                timeoutRef = finalRef;
                // Fires after 10000 ms and forces a code-3 result unless one was already delivered
                // for that request.
                timeoutTask = new CancelableTask() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            if (tryCompleteCallback(finalRef, true)) {
                                return;
                            }
                        }
                    }
                };
                TaskScheduler.getInstance().schedule(timeoutTask, 10000L);
            }
        }
        synchronized (this) {
            // A later parked request replaces an earlier one, so only the newest is answered by
            // the merge.
            if (preloading) {
                this.callbackRef = ref;
                return;
            }
        }

        // An empty pool needs a merge first, and the merge then serves the request; otherwise a
        // pick happens right away.
        if (items.size() == 0) {
            loadCache(false, ref);

        } else {
            loadNextWallpaper(ref);
        }
    }

    private void loadNextWallpaper(final WeakReference<ResultCallback> ref) {
        final WallpaperEntry entry = pickRandomItem();
        // Every entry has been shown, or the only one left was skipped. A reload builds fresh
        // entries whose shown flags start false.
        if (entry == null) {
            loadCache(false, ref);
            return;
        }
        final WallpaperData item = entry.item;
        // Bound to this entry and ref; the local fallback below passes it on as well.
        final ImageLoadCallback<Pair<Key, Bitmap>> entryCallback = new ImageLoadCallback<Pair<Key,
                Bitmap>>() {
            @Override
            public void onSuccess(JSONObject data,
                          Pair<Key, Bitmap> pair) {
                // An expired request is answered with code 3 here, and the loaded bitmap is
                // dropped.
                if (tryCompleteCallback(ref, false)) {
                    return;
                }
                // Marking the entry shown keeps pickRandomItem from offering it again until the
                // next merge.
                entry.setFromCache(true);
                entry.setShown(true);
                setWallpaperBitmap(pair == null ? null : pair.second, ref);
            }

            @Override
            public void onFailure(JSONObject data, int errno, Pair<Key, Bitmap> cookie) {
                if (tryCompleteCallback(ref, false)) {
                    return;
                }
                entry.setFromCache(true);
                entry.setShown(true);
                setWallpaperBitmap(null, ref);
            }
        };
        // Local items are tried through WallpaperBitmapLoader first. A failed status, a non-Pair
        // result or a null bitmap falls back to WallpaperCategoryManager with the same
        // entryCallback.
        if (item instanceof WallpaperItem) {
            WallpaperBitmapLoader.getInstance().loadBitmap(new WallpaperBitmapLoader.Listener() {
                @Override
                public void onLoaded(WallpaperBitmapLoader.CallbackRef callbackRef, Object
                        result, WallpaperBitmapLoader.Status status) {
                    if (tryCompleteCallback(ref, false)) {
                        return;
                    }
                    entry.setShown(true);
                    if (status == WallpaperBitmapLoader.Status.suc && result instanceof Pair) {
                        Pair<WallpaperData.Key, Bitmap> pair = (Pair) result;
                        if (pair.second != null) {
                            setWallpaperBitmap(pair.second, ref);
                            return;
                        }
                    }
                    WallpaperCategoryManager.getInstance().loadBitmap(new Key(item.getSource(),
                            item.getId()), entryCallback, false);
                }
            }, (WallpaperItem) item, 0, true);
        } else {
            // The field is replaced on each non-local pick.
            preloadCallback = entryCallback;
            WallpaperCategoryManager.getInstance().loadBitmap(new Key(item.getSource(),
                    item.getId()), preloadCallback, false);
        }
    }

    /**
     * Cancels the pending timeout when it belongs to this ref and then delivers at most once. The finished flag, checked under
     * the ref's monitor, blocks a second onFinished from the timer or a late load.
     */
    private void notifyResult(int error, Object result, WeakReference<ResultCallback> ref) {
        // The ref comparison keeps an older request's reply from cancelling a newer request's
        // timer.
        synchronized (lock) {
            if (timeoutTask != null && timeoutRef == ref) {
                TaskScheduler.getInstance().cancel(timeoutTask);
            }
        }
        if (ref != null) {
            // Locking on the reference object makes the finished check and set atomic between the
            // timer thread and load threads.
            synchronized (ref) {
                ResultCallback callback = ref.get();
                if (callback != null && !callback.finished) {
                    callback.finished = true;
                    callback.onFinished(error, result);
                }
            }
        }
        synchronized (this) {
            // Clears the parked request only if it is the one just answered.
            if (this.callbackRef == ref) {
                this.callbackRef = null;
            }
        }
    }

    private void finishCallback(int error, WeakReference<ResultCallback> ref) {
        notifyResult(error, null, ref);
    }

    /**
     * Each call starts a new thread. The result is an Object array holding a stream of JPEG bytes
     * at quality 100 and a Pair of the bitmap's width and height.
     */
    private void setWallpaperBitmap(final Bitmap bitmap, final WeakReference<ResultCallback> ref) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // With no launcher activity or no bitmap, the request is answered with code 2 and
                // nothing is compressed.
                if (LauncherHolder.getInstance().getActivity() == null || bitmap == null) {
                    finishCallback(2, ref);
                    return;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    Object[] result = new Object[]{new ByteArrayInputStream(out.toByteArray()), new Pair<Integer, Integer>(bitmap.getWidth
                            (), bitmap.getHeight())};
                    notifyResult(1, result, ref);
                    Logger2.error(LOGGER_TAG, "change wallpaper suc");
                } catch (Exception e) {
                    Logger2.warnWithThrowable(LOGGER_TAG, "change wallpaper error", e);
                    finishCallback(2, ref);
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        };
        Thread child = new Thread(r);
        child.start();
    }

    private void loadCache(boolean cacheLoadMode, WeakReference<ResultCallback> ref) {
        final boolean finalCacheLoadMode = cacheLoadMode;
        final WeakReference<ResultCallback> finalRef = ref;
        // Posted at the front of the queue, so the query runs ahead of any queued LoadRunnable or
        // merge.
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                List<? extends WallpaperData> favoriteItems = queryItems(0);
                // Either query returns null when there is no launcher activity; mergeItems skips
                // null lists.
                List<WallpaperItem> localItems = (List<WallpaperItem>) queryItems(1);
                CacheListener listener = new CacheListener();
                listener.setData(favoriteItems, localItems, finalCacheLoadMode, finalRef);
                // The list comes back to this call's listener, which posts the merge back onto handler.
                WallpaperCategoryManager.getInstance().loadList(listener, ContentLoader
                        .RequestMode
                        .LoadCache, -1L, AdConfig.HotType.getValue(), -1L, WallpaperCategoryManager.cacheMode);
            }
        });
    }

    /**
     * Later sources overwrite earlier ones by id, so local beats favorite, which beats network. If
     * id 42 is both a network item and a local item, the local WallpaperItem is kept and marked
     * fromCache.
     */
    private void mergeItems(final List<WallpaperData> networkList, final List<? extends WallpaperData> favoriteItems,
                            final List<WallpaperItem> localItems, boolean cacheLoadMode, WeakReference<ResultCallback> ref) {
        Map<Long, WallpaperData> map = Maps.newHashMap();
        int count;
        if (networkList != null) {
            // With 35 network items and pageLimit 20, only the first 20 are kept.
            count = Math.min(networkList.size(), pageLimit);
            for (int i = 0; i < count; i++) {
                WallpaperData item = networkList.get(i);
                map.put(item.getId(), item);
            }
        }
        if (favoriteItems != null) {
            for (WallpaperData item : favoriteItems) {
                map.put(item.getId(), item);
            }
        }
        if (localItems != null) {
            for (WallpaperData item : localItems) {
                map.put(item.getId(), item);
            }
        }
        Iterator<Map.Entry<Long, WallpaperData>> iter = map.entrySet().iterator();
        synchronized (items) {
            items.clear();
            while (iter.hasNext()) {
                WallpaperData item = iter.next().getValue();
                WallpaperEntry entry = new WallpaperEntry(item);
                // Local items count as already cached, so the warm-up walk skips them and
                // pickRandomItem prefers them.
                entry.setFromCache(item instanceof WallpaperItem);
                items.add(entry);
            }
            Collections.shuffle(items);
        }
        // The flag tells the walk whether to report preload cost when it ends.
        loadListener.start(cacheLoadMode);
        synchronized (this) {
            preloading = false;
            // A preload merge carries no ref, so it takes whatever request was parked meanwhile.
            if (ref == null) {
                ref = callbackRef;
            }
            // From here the flag means only whether a caller is waiting for a wallpaper.
            cacheLoadMode = ref != null;
        }

        if (cacheLoadMode) {
            if (tryCompleteCallback(ref, false)) {
                return;
            }
            // An empty pool after a merge ends the request with code 2 instead of reloading again.
            if (items.size() == 0) {
                finishCallback(2, ref);

            } else {
                loadNextWallpaper(ref);
            }
        }
    }

    /**
     * Returns true when the request has expired or force is set, and delivers code 3 at most once
     * through the loaded flag. A null ref or a collected callback gives false. A request stamped
     * at 0 whose load returns at 12000 has expired, so the load is dropped.
     */
    private boolean tryCompleteCallback(WeakReference<ResultCallback> callbackRef, boolean force) {
        if (callbackRef != null) {
            ResultCallback result = callbackRef.get();
            if (result != null && (result.isExpired() || force)) {
                if (!result.loaded) {
                    finishCallback(3, callbackRef);
                    result.loaded = true;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Mode 0 reads favorites as WallpaperData; any other mode reads local items through
     * WallpaperBitmapLoader. The cursor is closed before the list is returned.
     */
    private List<? extends WallpaperData> queryItems(int mode) {
        Uri uri;
        String orderBy;
        if (mode == 0) {
            uri = favoriteUri;
            orderBy = "fav_time desc";
        } else {
            uri = localUri;
            orderBy = "local_time desc";
        }
        Activity activity = LauncherHolder.getInstance().getActivity();
        if (activity == null) {
            return null;
        }
        // The null check before close covers a query that returns no cursor.
        Cursor cr = activity.getContentResolver().query(uri, null, null, null, orderBy);
        List<? extends WallpaperData> result = null;
        if (mode == 0) {
            result = WallpaperData.parseCursor(cr);
        } else {
            result = WallpaperBitmapLoader.getInstance().parseCursor(cr, true);
        }
        if (cr != null) {
            cr.close();
        }
        return result;
    }

    // Picks a random entry not shown yet, preferring cached ones; the last single pick is skipped
    // unless it is the only entry left.
    private WallpaperEntry pickRandomItem() {
        synchronized (items) {
            List<WallpaperEntry> cachedEntries = Lists.newArrayList();
            List<WallpaperEntry> otherEntries = Lists.newArrayList();
            // The entry matching lastPickedId is skipped unless it is the pool's only entry. With
            // ids 5, 6 and 7 in the pool and only 7 unshown, 7 is the lone candidate, so
            // lastPickedId becomes 7 and 7 is returned. If 7 comes back still unshown after a
            // dropped load, it is skipped next time, null is returned and the pool reloads.
            for (int i = 0; i < items.size(); i++) {
                WallpaperEntry entry = items.get(i);
                if (!entry.isShown()) {
                    if (lastPickedId == entry.item.getId()) {
                        if (items.size() == 1) {
                            return entry;
                        }
                    } else if (entry.fromCache) {
                        cachedEntries.add(entry);
                    } else {
                        otherEntries.add(entry);
                    }
                }
            }
            if (cachedEntries.size() + otherEntries.size() == 1) {
                lastPickedId = (cachedEntries.size() == 1 ? cachedEntries.get(0) : otherEntries.get(0)).item.getId();
            } else if (cachedEntries.size() + otherEntries.size() > 1) {
                lastPickedId = 0L;
            }
            // Cached entries win whenever any remain, and the choice within each group is uniform.
            if (cachedEntries.size() != 0) {
                return cachedEntries.get((int) (Math.random() * cachedEntries.size()));
            }
            if (otherEntries.size() != 0) {
                return otherEntries.get((int) (Math.random() * otherEntries.size()));
            }
            return null;
        }
    }

    /**
     * Starts at the index of currentItem, or 0 if it is null or absent, and returns the first
     * entry not marked fromCache. The walk marks the current entry fromCache before calling here,
     * so the search moves forward past it.
     */
    private WallpaperEntry nextItem(WallpaperEntry currentItem) {
        synchronized (items) {
            if (items == null || items.size() == 0) {
                return null;
            }
            int index = 0;
            if (currentItem != null) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) == currentItem) {
                        index = i;
                        break;
                    }
                }
            }
            for (int i = index; i < items.size(); i++) {
                WallpaperEntry item = items.get(i);
                if (!item.isFromCache()) {
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * Per-merge wrapper around a WallpaperData. Each merge builds new wrappers, which resets shown
     * for every entry.
     */
    private static class WallpaperEntry {
        public WallpaperEntry(WallpaperData data) {
            this.item = data;
        }

        private WallpaperData item;
        private boolean fromCache;
        private boolean shown;
        public boolean isShown() {
            return shown;
        }

        public void setShown(boolean shown) {
            this.shown = shown;
        }

        public boolean isFromCache() {
            return fromCache;
        }

        public void setFromCache(boolean fromCache) {
            this.fromCache = fromCache;
        }

    }

    /**
     * One instance per loadCache, whose fields are set just before loadList, and merges
     * are posted to handler so they run one at a time.
     */
    private class CacheListener implements ImageLoadCallback<VideoResponse> {
        List<WallpaperData> items;
        List<WallpaperItem> bitmaps;
        private boolean finishing;
        /**
         * Set from setData before loadList runs, and carried into the merge as the waiting
         * request.
         */
        private WeakReference<ResultCallback> callbackRef;

        private void setData(List<? extends WallpaperData> items, List<WallpaperItem> bitmaps, boolean
                cacheLoadMode, WeakReference<ResultCallback> ref) {
            // Unchecked cast from the wildcard list returned by queryItems.
            this.items = (List<WallpaperData>) items;
            this.bitmaps = bitmaps;
            this.finishing = cacheLoadMode;
            this.callbackRef = ref;
        }

        @Override
        public void onSuccess(JSONObject data, VideoResponse cookie) {
            final List<WallpaperData> list = cookie.getItems();
            // The merge runs on the handler thread, so pool rebuilds never overlap one another.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mergeItems(list, items, bitmaps, finishing, callbackRef);
                }
            });
        }

        @Override
        public void onFailure(JSONObject data, int errno, VideoResponse cookie) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A failed list load still merges favorites and local items, without network
                    // entries.
                    mergeItems(null, items, bitmaps, finishing, callbackRef);
                }
            });

        }


    }

    /**
     * Loads the non-cached entries one after another. Each result, success or failure, marks the
     * current entry fromCache and posts the next one. In preload mode, the end of the walk reports
     * preload cost.
     */
    private class ResultListener implements ImageLoadCallback<Pair<Key, Bitmap>> {
        private WallpaperEntry current;
        private boolean finishing;

        public void start(boolean cacheLoadMode) {
            finishing = cacheLoadMode;
            // When start finds nothing to load, no walk begins and reportPreload is not called.
            current = nextItem(null);
            if (current != null) {
                handler.post(new LoadRunnable(this, current));
            }
        }

        @Override
        public void onSuccess(JSONObject data, Pair<Key, Bitmap> cookie) {
            if (current != null) {
                current.setFromCache(true);
            }
            current = nextItem(current);
            if (current != null) {
                handler.post(new LoadRunnable(this, current));
            } else if (finishing) {
                reportPreload();
            }
        }

        @Override
        public void onFailure(JSONObject data, int errno, Pair<Key, Bitmap> cookie) {
            if (current != null) {
                current.setFromCache(true);
            }
            current = nextItem(current);
            if (current != null) {
                handler.post(new LoadRunnable(this, current));
            } else if (finishing) {
                reportPreload();
            }
        }
    }

    private class LoadRunnable implements Runnable {
        private WallpaperEntry entry;
        ImageLoadCallback<Pair<Key, Bitmap>> listener;
        public LoadRunnable(ImageLoadCallback<Pair<Key, Bitmap>> listener, WallpaperEntry entry) {
            this.entry = entry;
            this.listener = listener;
        }

        @Override
        public void run() {
            // When this check fails, the listener is never called, so the warm-up walk stops at
            // this entry until the next merge.
            if (!isLauncherVisible()) {
                return;
            }
            WallpaperCategoryManager.getInstance().loadBitmap(new Key(entry.item.getSource(),
                    entry.item.getId()), listener, false);
        }
    }

    private long getAvailableMemory() {
        // Returns ActivityManager.MemoryInfo.availMem, in bytes.
        ActivityManager am = (ActivityManager) LauncherHolder.getInstance().getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    private void reportPreload() {
        if (startTime > 0 && ramBefore > 0) {
            // Reports elapsed milliseconds and the available memory before and after preloading.
            long costTime = System.currentTimeMillis() - startTime;
            long ramAfter = getAvailableMemory();
            UserBehaviorIpcManager.getInstance().report(false, "launcher_wallpaper_preload",
                    "times", costTime + "", "ram1", ramBefore + "", "ram2", ramAfter + "");
        }
    }

    /**
     * Returns network availability when a launcher activity exists, and false otherwise.
     */
    private boolean isLauncherVisible() {
        Launcher launcher = LauncherHolder.getInstance().getActivity();
        if (launcher != null) {
            System.currentTimeMillis();
            return NetworkUtils.isNetworkAvailable(launcher);
        }
        return false;
    }

    /**
     * Passed to requestWallpaper. loaded marks that code 3 was sent; finished marks that any
     * result was sent.
     */
    public static abstract class ResultCallback {
        private long timestamp;
        private boolean loaded = false;
        private boolean finished = false;

        public boolean isExpired() {
            // A timestamp of 0, meaning the callback was never passed to requestWallpaper, never
            // expires. Stamped at 1000 and checked at 11000, the gap is 10000, so the callback
            // counts as expired.
            return timestamp != 0 && System.currentTimeMillis() - timestamp >= 10000L;
        }

        /**
         * Called at most once per callback. errno 1 comes with the Object array of the JPEG stream
         * and size; 2 and 3 come with a null result.
         */
        public abstract void onFinished(int errno, Object result);
    }

}
