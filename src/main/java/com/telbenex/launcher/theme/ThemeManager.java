package com.telbenex.launcher.theme;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import com.cmcm.launcher.utils.ThreadUtils;
import com.telbenex.launcher.ItemInfo;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.LauncherModel;
import com.telbenex.launcher.ShortcutInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The launcher's content manager: it counts the items the user launches, so the search page can
 * recommend the most used ones, and tells its listeners when that data changes.
 */
public class ThemeManager {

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

    private static ThemeManager instance;

    private final List<ThemeStateListener> listeners = new ArrayList<ThemeStateListener>();

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public void registerListener(ThemeStateListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /** Counts one more launch of the item and tells the listeners. */
    public void onItemLaunched(ItemInfo item) {
        String key = keyOf(item);
        SharedPreferences prefs = prefs();
        if (key == null || prefs == null) {
            return;
        }
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
        List<ThemeStateListener> copy;
        synchronized (listeners) {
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
        return key == null || prefs == null ? 0 : prefs.getInt(key, 0);
    }

    /**
     * Hands back, on the main thread, at most count home-screen shortcuts that were launched,
     * the most launched first.
     */
    public void requestShortcuts(final int count, ThemeCallback callback,
            final LauncherModel.ResultCallback<List<ShortcutInfo>> result) {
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
                        if (key != null && prefs.getInt(key, 0) > 0 && !LauncherModel.isHidden(info)
                                && !containsKey(list, key)) {
                            list.add(info);
                        }
                    }
                    Collections.sort(list, new Comparator<ShortcutInfo>() {
                        @Override
                        public int compare(ShortcutInfo a, ShortcutInfo b) {
                            return prefs.getInt(keyOf(b), 0) - prefs.getInt(keyOf(a), 0);
                        }
                    });
                    while (list.size() > Math.max(count, 0)) {
                        list.remove(list.size() - 1);
                    }
                }
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            result.onResult(list);
                        }
                    }
                });
            }
        });
    }

    private static boolean containsKey(List<ShortcutInfo> list, String key) {
        for (ShortcutInfo info : list) {
            if (key.equals(keyOf(info))) {
                return true;
            }
        }
        return false;
    }

    private static String keyOf(ItemInfo item) {
        if (item instanceof ShortcutInfo) {
            ComponentName cn = ((ShortcutInfo) item).getComponentName();
            if (cn != null) {
                return cn.flattenToString();
            }
        }
        return item == null || item.title == null ? null : "title:" + item.title;
    }

    private static SharedPreferences prefs() {
        Context context = LauncherHolder.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
