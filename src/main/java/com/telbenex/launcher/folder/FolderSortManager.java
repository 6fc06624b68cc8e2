/*
 * Stores the folder icon order in a private preferences file opened through the launcher's
 * context, and sorts a list of shortcuts by it. Each sort call reads the stored type once. In the
 * use mode, icons with higher launch counts from ThemeManager come first and ties fall back to the
 * title; in any other mode, only the title is compared. The single shared instance holds no state
 * of its own, so each call reads the preferences again.
 */
package com.telbenex.launcher.folder;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.ShortcutInfo;
import com.telbenex.launcher.theme.ThemeManager;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * How the icons in folders are ordered: 1 by name (A-Z), 2 most used first. Kept in the launcher's
 * preferences.
 */
public class FolderSortManager {
    public static final int SORT_BY_NAME = 1;
    public static final int SORT_BY_USE = 2;
    private static final String PREFS = "folder_sort";
    private static final String KEY_TYPE = "sort_type";
    private static final FolderSortManager INSTANCE = new FolderSortManager();

    public static FolderSortManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return LauncherHolder.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public int getSortType() {
        // Returns SORT_BY_NAME when nothing has been stored; sort treats any stored value other
        // than SORT_BY_USE as ordering by name.
        return prefs().getInt(KEY_TYPE, SORT_BY_NAME);
    }

    public void setSortType(int type) {
        prefs().edit().putInt(KEY_TYPE, type).apply();
    }

    /** Orders the icons the current way. */
    public void sort(List<ShortcutInfo> items) {
        final Collator collator = Collator.getInstance();
        // Reads the mode once, so every comparison in one sort uses the same rule even if the
        // setting changes meanwhile.
        final boolean byUse = getSortType() == SORT_BY_USE;
        Collections.sort(items, new Comparator<ShortcutInfo>() {
            @Override
            public int compare(ShortcutInfo a, ShortcutInfo b) {
                if (byUse) {
                    // Computes b minus a so that larger counts sort first: if a was launched 3
                    // times and b 7, diff is 4, which is positive, so b goes before a.
                    int diff = ThemeManager.getInstance().getLaunchCount(b) - ThemeManager.getInstance().getLaunchCount(a);
                    if (diff != 0) {
                        return diff;
                    }
                }
                // String.valueOf turns a null title into "null" instead of throwing, and the
                // Collator orders titles by the default locale's rules.
                return collator.compare(String.valueOf(a.title), String.valueOf(b.title));
            }
        });
    }
}
