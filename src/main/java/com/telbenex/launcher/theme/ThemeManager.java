/*
 * Has two roles. First, it counts launches per item in a private preference file, keyed by keyOf.
 * onItemLaunched bumps a count and notifies a snapshot of the registered listeners, and
 * requestShortcuts ranks the launched shortcuts on the worker thread and answers on the UI thread.
 * Second, it serves the theme store. requestThemes creates the ThemeLoader on first use. All
 * picture loads run in order on one background thread and are answered through ThemeManager.post,
 * with onSuccess when a bitmap was decoded and onFailure otherwise.
 */
package com.telbenex.launcher.theme;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;

import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.launcher.utils.ThreadUtils;
import com.telbenex.launcher.ItemInfo;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.LauncherModel;
import com.telbenex.launcher.ShortcutInfo;
import com.telbenex.launcher.loader.ContentLoader;
import com.telbenex.launcher.loader.ContentLoader.ImageLoadCallback;
import com.telbenex.launcher.loader.ContentLoader.RequestMode;
import com.telbenex.launcher.loader.VideoResponse;
import com.telbenex.theme.util.ThemeUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The launcher's content manager: it counts the items the user launches, so the search page can
 * recommend the most used ones, and tells its listeners when that data changes. For the theme
 * store it loads the theme server's list and the themes' pictures (previews, covers, the installed
 * themes' and the DIY themes' images) off the main thread, answering on it.
 */
public class ThemeManager {

    /**
     * Holds one int per key from keyOf, counting how often that item was launched.
     */
    private static final String PREFS = "launcher_item_launches";

    /** Handed in by a requester; told when what it asked for should be asked for again. */
    public interface ThemeCallback {
        void onRefresh();
    }

    public interface ThemeStateListener {
        /** The recommended items changed (an item was launched). */
        void onDataChanged();

        /** The shortcuts themselves changed; cached ones are stale. */
        void onShortcutsInvalidated();
    }

    /**
     * Created lazily under the class lock in getInstance and kept for the life of the process.
     */
    private static ThemeManager instance;

    /**
     * Guarded by its own monitor. Readers take a copy under that lock instead of iterating it
     * directly.
     */
    private final List<ThemeStateListener> listeners = new ArrayList<ThemeStateListener>();

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public void registerListener(ThemeStateListener listener) {
        synchronized (listeners) {
            // Null listeners and duplicates are ignored, so a listener registered twice is still
            // called once per change.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void unregisterListener(ThemeStateListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /** Counts one more launch of the item and tells the listeners. */
    public void onItemLaunched(ItemInfo item) {
        // Items with no component and no title get no key and are not counted. Without a context
        // no preferences exist, so nothing is counted then either.
        String key = keyOf(item);
        SharedPreferences prefs = prefs();
        if (key == null || prefs == null) {
            return;
        }
        // The first launch reads the default 0 and stores 1. apply writes to disk in the
        // background, but the new value is visible to later reads at once.
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
        List<ThemeStateListener> copy;
        synchronized (listeners) {
            // Iterating a copy lets a listener register or unregister during its callback without
            // disturbing the loop. The callbacks run on the caller's thread.
            copy = new ArrayList<ThemeStateListener>(listeners);
        }
        for (ThemeStateListener listener : copy) {
            listener.onDataChanged();
        }
    }

    /** How often the user launched the item. */
    public int getLaunchCount(ItemInfo item) {
        String key = keyOf(item);
        SharedPreferences prefs = prefs();
        // Items that were never launched or have no key report 0.
        return key == null || prefs == null ? 0 : prefs.getInt(key, 0);
    }

    /**
     * Hands back, on the main thread, at most count home-screen shortcuts that were launched,
     * the most launched first.
     */
    public void requestShortcuts(final int count, ThemeCallback callback,
            final LauncherModel.ResultCallback<List<ShortcutInfo>> result) {
        // Loading every shortcut happens off the UI thread. The answer is always posted back, as
        // an empty list when there is no model or no preferences.
        LauncherModel.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                final List<ShortcutInfo> list = new ArrayList<ShortcutInfo>();
                LauncherModel model = LauncherHolder.getInstance().getModel();
                final SharedPreferences prefs = prefs();
                if (model != null && prefs != null) {
                    List<ShortcutInfo> all = new ArrayList<ShortcutInfo>();
                    model.loadAllShortcuts(all);
                    for (ShortcutInfo info : all) {
                        String key = keyOf(info);
                        // Keeps only launched, visible shortcuts. When one key appears on several
                        // shortcuts, only the first one met is kept.
                        if (key != null && prefs.getInt(key, 0) > 0 && !LauncherModel.isHidden(info)
                                && !containsKey(list, key)) {
                            list.add(info);
                        }
                    }
                    Collections.sort(list, new Comparator<ShortcutInfo>() {
                        @Override
                        public int compare(ShortcutInfo a, ShortcutInfo b) {
                            // Sorts in descending order: counts 5, 2 and 9 give the order 9, 5, 2.
                            return prefs.getInt(keyOf(b), 0) - prefs.getInt(keyOf(a), 0);
                        }
                    });
                    // Trims from the least-launched end. A negative count gives an empty list, and
                    // with count 2 the example keeps 9 and 5.
                    while (list.size() > Math.max(count, 0)) {
                        list.remove(list.size() - 1);
                    }
                }
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result callback is allowed; the work is still done but nobody is
                        // told.
                        if (result != null) {
                            result.onResult(list);
                        }
                    }
                });
            }
        });
    }

    /**
     * A linear scan that compares keys, so the dedup costs grows with the square of the kept
     * list's size.
     */
    private static boolean containsKey(List<ShortcutInfo> list, String key) {
        for (ShortcutInfo info : list) {
            if (key.equals(keyOf(info))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A shortcut with a component uses its flattened component name. Anything else falls back to
     * "title:" plus the title, so a titled item "Mail" keys as "title:Mail". It returns null for a
     * null item or a missing title.
     */
    private static String keyOf(ItemInfo item) {
        if (item instanceof ShortcutInfo) {
            ComponentName cn = ((ShortcutInfo) item).getComponentName();
            if (cn != null) {
                return cn.flattenToString();
            }
        }
        return item == null || item.title == null ? null : "title:" + item.title;
    }

    /** A loaded theme picture and the request it answers. */
    public static class ImageResult {
        public final Bitmap bitmap;
        /**
         * Echoes the id the caller passed, so it can match an answer to its request.
         */
        public final int requestId;

        public ImageResult(Bitmap bitmap, int requestId) {
            this.bitmap = bitmap;
            this.requestId = requestId;
        }
    }

    private ThemeLoader themeLoader;
    /**
     * A single thread, so picture loads run one at a time in the order they were submitted.
     */
    private final ExecutorService imageExecutor = Executors.newSingleThreadExecutor();

    /** The theme server's list (LoadCache answers with the page a Refresh fetched last). */
    public void requestThemes(ImageLoadCallback<VideoResponse> callback, RequestMode mode) {
        // Creates and initialises the loader once, even when several threads ask at the same time.
        synchronized (this) {
            if (themeLoader == null) {
                themeLoader = new ThemeLoader();
                themeLoader.init(LauncherHolder.getInstance().getContext());
            }
        }
        themeLoader.load("themes", callback, mode, null);
    }

    /** The installed theme of that package, or null when it isn't installed. */
    public ThemeInfo getLocalTheme(String packageName) {
        Context context = LauncherHolder.getInstance().getContext();
        // Returns null for a null name, a missing context, or a package that ThemeUtils does not
        // accept as a theme.
        if (packageName == null || context == null || !ThemeUtils.isThemeSupported(context, packageName)) {
            return null;
        }
        return new PackageTheme(context, packageName);
    }

    public void loadPackageThemeImage(final String packageName, PackageTheme theme,
                                      final ImageLoadCallback<ImageResult> callback, final int requestId, final int position) {
        loadImage(callback, requestId, new ImageSource() {
            @Override
            public Bitmap load(Context context) throws Exception {
                // Looks up the drawable preview plus position. A missing drawable gives id 0 and
                // then a null bitmap, which is reported as a failure. A missing package throws,
                // and loadImage turns that into a failure too.
                Resources res = context.getPackageManager().getResourcesForApplication(packageName);
                int id = PackageTheme.getPreviewId(res, packageName, position);
                return id == 0 ? null : BitmapFactory.decodeResource(res, id);
            }
        });
    }

    public void loadResourceImage(final int resId, final String packageName,
                                  final ImageLoadCallback<ImageResult> callback, final int requestId) {
        loadImage(callback, requestId, new ImageSource() {
            @Override
            public Bitmap load(Context context) throws Exception {
                // A null package or the launcher's own package uses the launcher's resources. Any
                // other package's resources are loaded from the package manager.
                Resources res = packageName == null || packageName.equals(context.getPackageName())
                        ? context.getResources() : context.getPackageManager().getResourcesForApplication(packageName);
                return BitmapFactory.decodeResource(res, resId);
            }
        });
    }

    /** A built-in theme's picture (themeId is its package). */
    public void loadLocalImage(int resId, String themeId, ImageLoadCallback<ImageResult> callback, int requestId) {
        loadResourceImage(resId, themeId, callback, requestId);
    }

    /** A DIY theme's picture: the file at index of paths. */
    public void loadDiyImage(String themeId, final List<String> paths, ImageLoadCallback<ImageResult> callback,
                             int requestId, final int index) {
        loadImage(callback, requestId, new ImageSource() {
            @Override
            public Bitmap load(Context context) {
                // An index outside paths throws, and a file that cannot be decoded returns null.
                // loadImage reports either case as a failure.
                return BitmapFactory.decodeFile(paths.get(index));
            }
        });
    }

    public void loadPreview(final String url, final ImageLoadCallback<Pair<String, Bitmap>> callback) {
        loadUrl(url, callback);
    }

    /** The cover of a theme of the loaded list. */
    public void loadThemeCover(long themeId, ImageLoadCallback<Pair<String, Bitmap>> callback) {
        String url = null;
        // Before requestThemes has created the loader, there is no list, the URL stays null and
        // the load fails.
        List<ThemeInfo> themes = themeLoader == null ? null : cachedThemes();
        for (int i = 0; themes != null && i < themes.size(); i++) {
            // The loop does not stop at a match, so if ids repeat, the last theme's cover is used.
            if (themes.get(i).getId() == themeId) {
                url = themes.get(i).getCoverUrl();
            }
        }
        loadUrl(url, callback);
    }

    private List<ThemeInfo> cachedThemes() {
        // A one-slot array lets the anonymous callback hand back a value, since it may only
        // capture final locals.
        final List<ThemeInfo>[] themes = new List[1];
        themeLoader.load("themes", new ImageLoadCallback<VideoResponse>() {
            @Override
            public void onSuccess(org.json.JSONObject origin, VideoResponse result) {
                themes[0] = result.getItems();
            }

            @Override
            public void onFailure(org.json.JSONObject origin, int code, VideoResponse result) {
            }
        }, RequestMode.LoadCache, null);
        // Read as soon as load returns, so it holds the items only if the callback already ran
        // inside that call; otherwise it is null.
        return themes[0];
    }

    private interface ImageSource {
        Bitmap load(Context context) throws Exception;
    }

    private void loadUrl(final String url, final ImageLoadCallback<Pair<String, Bitmap>> callback) {
        imageExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                // A null URL skips the fetch and falls through to the failure branch with a null
                // bitmap.
                if (url != null) {
                    InputStream in = null;
                    try {
                        in = new URL(url).openStream();
                        bitmap = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        // An I/O error is treated like a picture that could not be decoded, and
                        // the finally block still closes the stream.
                        bitmap = null;
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
                // The URL travels with the bitmap so the caller can tell which of several pending
                // previews answered.
                final Pair<String, Bitmap> result = new Pair<String, Bitmap>(url, bitmap);
                final boolean loaded = bitmap != null;
                ThreadManager.post(0, new Runnable() {
                    @Override
                    public void run() {
                        if (loaded) {
                            callback.onSuccess(null, result);
                        } else {
                            // Every failure here carries ERROR_NETWORK, including a missing URL or
                            // an undecodable stream.
                            callback.onFailure(null, ContentLoader.ERROR_NETWORK, result);
                        }
                    }
                });
            }
        });
    }

    private void loadImage(final ImageLoadCallback<ImageResult> callback, final int requestId, final ImageSource source) {
        imageExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                try {
                    // Any exception from the source, such as a missing package or a bad index,
                    // becomes a null bitmap instead of killing the executor thread.
                    bitmap = source.load(LauncherHolder.getInstance().getContext());
                } catch (Exception e) {
                    bitmap = null;
                }
                final ImageResult result = new ImageResult(bitmap, requestId);
                ThreadManager.post(0, new Runnable() {
                    @Override
                    public void run() {
                        if (result.bitmap != null) {
                            callback.onSuccess(null, result);
                        } else {
                            // Image failures from this path all carry ERROR_NO_CACHE, whatever the
                            // cause was.
                            callback.onFailure(null, ContentLoader.ERROR_NO_CACHE, result);
                        }
                    }
                });
            }
        });
    }

    private static SharedPreferences prefs() {
        Context context = LauncherHolder.getInstance().getContext();
        // Returns null when the holder has no context yet. Callers treat that as having no counts.
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
