/*
 * Supplies launcher shortcuts as search suggestions. fetch asks ThemeManager for up to count
 * recommended shortcuts. A worker thread tops up the reply, first from all shortcuts sorted by
 * sortOrder, then from a static cache of preset shortcuts. The final list is wrapped as
 * ItemSuggestion objects and delivered on the UI thread. The cache is guarded by the class lock,
 * is rebuilt when it is empty or marked dirty, and is cleared on unregister.
 */
package com.telbenex.launcher.search.model;

import android.content.ComponentName;

import com.cmcm.launcher.utils.ThreadUtils;
import com.telbenex.business.sdk.search.model.SearchProvider;
import com.telbenex.business.sdk.search.model.SearchProvider.SearchProviderCallback;
import com.telbenex.business.sdk.search.model.SearchProvider.SearchProviderListener;
import com.telbenex.business.sdk.search.model.SearchSuggestion;
import com.telbenex.launcher.ItemInfo;
import com.telbenex.launcher.search.adapter.ItemSuggestion;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.LauncherModel;
import com.telbenex.launcher.ShortcutInfo;
import com.telbenex.launcher.ComponentResolver;
import com.telbenex.launcher.customitem.BaseShortcutInfo;
import com.telbenex.launcher.theme.ThemeManager;
import com.telbenex.launcher.theme.ThemeManager.ThemeCallback;
import com.telbenex.launcher.theme.ThemeManager.ThemeStateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchDataModel implements SearchProvider, ThemeCallback {

    SearchProviderListener listener;
    /**
     * Set when ThemeManager invalidates shortcuts while a listener is registered; the next cache
     * build rebuilds the cache and clears the flag.
     */
    boolean dirty = false;

    ThemeStateListener themeStateListener = new ThemeStateListener() {

        @Override
        public void onDataChanged() {
            if (listener != null) {
                listener.onChanged();
            }
        }

        @Override
        public void onShortcutsInvalidated() {
            if (listener != null) {
                listener.onChanged();
                dirty = true;
            }
        }

    };

    @Override
    public boolean fetch(final int count, final SearchProviderCallback callback,
            final Object extra) {
        // Results always arrive later through callback, and this method always returns false.
        ThemeManager.getInstance().requestShortcuts(count, this, new LauncherModel.ResultCallback<List<ShortcutInfo>>() {
            @Override
            public void onResult(List<ShortcutInfo> list) {
                loadAndDeliver(count, list, callback);
            }
        });

        return false;
    }

    @Override
    public void registerListener(SearchProviderListener listener) {
        this.listener = listener;
        // Theme events reach listener only between this call and unregisterListener.
        ThemeManager.getInstance().registerListener(themeStateListener);
    }

    @Override
    public void unregisterListener(SearchProviderListener listener) {
        this.listener = null;
        ThemeManager.getInstance().unregisterListener(themeStateListener);
        // Dropping the static cache under the class lock makes the next fetch rebuild it from the
        // model.
        synchronized (SearchDataModel.class) {
            if (cachedShortcuts != null) {
                cachedShortcuts.clear();
                cachedShortcuts = null;
            }
        }
    }

    private void loadAndDeliver(final int count, final List<ShortcutInfo> shortcuts,
            final SearchProviderCallback callback) {
        // A null reply becomes an empty list. A non-null list is filled in place, so the list
        // handed over by ThemeManager is modified.
        final List<ShortcutInfo> list = shortcuts == null ? new ArrayList<ShortcutInfo>() : shortcuts;

        LauncherModel.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                // The number of ThemeManager picks before any filling, passed to onFetched
                // alongside the full list.
                final int recommendCount = list.size();

                // Fills only when the reply is short. Candidates are every shortcut sorted by
                // priority, followed by the cached preset ones, in that order.
                if (list.size() < count) {
                    // Fill up with sorted shortcuts and the preset slot shortcuts
                    ArrayList<ShortcutInfo> clingShortcuts = new ArrayList<ShortcutInfo>();

                    sortShortcuts(clingShortcuts);
                    addCachedShortcuts(clingShortcuts);
                    appendMissing(count, list, clingShortcuts);
                }

                ThreadUtils.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        List<SearchSuggestion> suggestions = new ArrayList<SearchSuggestion>();
                        for (ShortcutInfo shortcutInfo : list) {
                            suggestions.add(new ItemSuggestion(shortcutInfo));
                        }
                        // The delivered list includes the fill-ins, and the last argument is
                        // always 0.
                        callback.onFetched(true, suggestions, recommendCount, 0);
                    }
                });
            }
        });
    }

    /**
     * Loads every shortcut from the model into the list, then sorts it. Collections.sort is
     * stable, so equal sortOrder values keep their load order.
     */
    private void sortShortcuts(List<ShortcutInfo> shortcuts) {
        LauncherModel model = LauncherHolder.getInstance().getModel();
        model.loadAllShortcuts(shortcuts);
        Collections.sort(shortcuts, new PriorityComparator());
    }

    /**
     * Shared by all instances and read or written only under the SearchDataModel class lock.
     */
    protected static List<ShortcutInfo> cachedShortcuts;

    private void addCachedShortcuts(List<ShortcutInfo> shortcuts) {
        synchronized (SearchDataModel.class) {
            // Rebuilt on first use, after unregisterListener clears it, or when dirty; otherwise
            // the same shortcut objects are reused.
            if (cachedShortcuts == null || dirty) {
                cachedShortcuts = new ArrayList<ShortcutInfo>();
                LauncherModel model = LauncherHolder.getInstance().getModel();

                // When present, the theme custom shortcut is always first in the cache.
                BaseShortcutInfo themeItem = LauncherModel.getCustomShortcut("com.telbenex.launcher.customitem.ThemeShortcutInfo");
                if (themeItem != null) {
                    cachedShortcuts.add(themeItem);
                }
                // Each value in slots doubles as an index into slots, which works because the
                // array holds 0 through 9 in order.
                for (int i : slots) {
                    ComponentName cn = (ComponentResolver.getInstance()).getComponent(LauncherHolder.getInstance().getContext(),
                            slots[i]);
                    if (cn != null) {
                        ArrayList<ItemInfo> list = model.getItemsForComponent(cn);
                        // Only the first item for the component counts, and only when it is a
                        // ShortcutInfo that is not hidden. An unresolved component or an empty
                        // result skips the slot.
                        if (list != null && list.size() > 0 && list.get(0) instanceof ShortcutInfo
                                && !LauncherModel.isHidden(list.get(0))) {
                            cachedShortcuts.add((ShortcutInfo) list.get(0));
                        }
                    }

                }
                if (dirty) {
                    dirty = false;
                }
            }
            // Appended after the sorted shortcuts, so the preset ones come last among the
            // candidates.
            shortcuts.addAll(cachedShortcuts);
        }
    }

    /**
     * Adds candidates in order and skips any that are already in the list, comparing by reference
     * identity, not equals. The loop runs while the list size does not exceed max, stopping after
     * 9 additions or when the candidates run out.
     */
    private void appendMissing(int max, List<ShortcutInfo> shortcuts,
            List<ShortcutInfo> candidates) {
        int added = 0;
        int sourceSize = candidates.size();
        for (int i = 0, j; shortcuts.size() <= max && i < sourceSize && added < 9; i++) {
            ShortcutInfo add = candidates.get(i);
            for (j = 0; j < shortcuts.size(); j++) {
                if (add == shortcuts.get(j)) {
                    break;
                }
            }
            if (j == shortcuts.size()) {
                shortcuts.add(add);
                added++;
            }
        }
    }

    private class PriorityComparator implements Comparator<ItemInfo> {

        @Override
        public int compare(ItemInfo item1, ItemInfo item2) {
            return compareItems(item1, item2);
        }

        /**
         * Nulls sort first, then sortOrder ascending: sortOrder 3 against 5 gives -1, and equal
         * values give 0.
         */
        public int compareItems(ItemInfo first, ItemInfo second) {
            int result = 0;
            if (first == null && second != null) {
                result = -1;
            } else if (first != null && second == null) {
                result = 1;
            } else if (first == null && second == null) {
                result = 0;
            } else {
                if (first.sortOrder < second.sortOrder) {
                    result = -1;
                } else if (first.sortOrder > second.sortOrder) {
                    result = 1;
                }
            }
            return result;
        }

    }

    @Override
    public void onRefresh() {

    }

    /**
     * Slot values passed to ComponentResolver. They must stay valid indexes of this array, because
     * addCachedShortcuts also uses them as indexes.
     */
    private int[] slots = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
}
