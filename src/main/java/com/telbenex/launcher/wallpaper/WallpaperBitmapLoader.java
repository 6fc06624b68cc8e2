package com.telbenex.launcher.wallpaper;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;

import com.telbenex.launcher.LauncherApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The wallpapers kept on the device (saved from the server or picked): reads them from the
 * wallpaper provider's cursor and loads their pictures from the wallpaper folder, off the caller's
 * thread.
 */
public class WallpaperBitmapLoader {
    public enum Status {
        suc, fail
    }

    /** One picture request: the item and the page position it was asked for. */
    public static class CallbackRef {
        public final WallpaperItem item;
        public final int position;

        CallbackRef(WallpaperItem item, int position) {
            this.item = item;
            this.position = position;
        }
    }

    public interface Listener {
        /** result is a Pair of the item's key and its bitmap (null when it can't be read). */
        void onLoaded(CallbackRef ref, Object result, Status status);
    }

    private static WallpaperBitmapLoader instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized WallpaperBitmapLoader getInstance() {
        if (instance == null) {
            instance = new WallpaperBitmapLoader();
        }
        return instance;
    }

    public static File getFile(WallpaperItem item) {
        return new File(new File(LauncherApplication.getInstance().getFilesDir(), "wallpapers"), item.getId() + ".jpg");
    }

    /** The kept wallpapers of the cursor (fromCache marks them as already on the device); null without a cursor. */
    public List<WallpaperItem> parseCursor(Cursor cursor, boolean fromCache) {
        if (cursor == null) {
            return null;
        }
        List<WallpaperItem> items = new ArrayList<WallpaperItem>();
        while (cursor.moveToNext()) {
            WallpaperItem item = new WallpaperItem(fromCache);
            item.setId(WallpaperData.getLong(cursor, "id"));
            item.setSource((int) WallpaperData.getLong(cursor, "source"));
            item.setName(WallpaperData.getString(cursor, "name"));
            item.setThumbUrl(WallpaperData.getString(cursor, "thumb_url"));
            item.setTime(WallpaperData.getLong(cursor, "local_time"));
            items.add(item);
        }
        return items;
    }

    /** Reads the item's picture (scaled down by 2 for a thumbnail) and answers on the loader's thread. */
    public void loadBitmap(final Listener listener, final WallpaperItem item, final int position, final boolean full) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = full ? 1 : 2;
                File file = getFile(item);
                Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath(), options) : null;
                Pair<WallpaperData.Key, Bitmap> result =
                        new Pair<WallpaperData.Key, Bitmap>(new WallpaperData.Key(item.getSource(), item.getId()), bitmap);
                listener.onLoaded(new CallbackRef(item, position), result, bitmap != null ? Status.suc : Status.fail);
            }
        });
    }
}
