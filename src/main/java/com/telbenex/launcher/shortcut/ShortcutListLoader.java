/*
 * Builds two fixed lists of shortcut items, a primary one and a secondary one, from static tables
 * keyed by position. load does its work once per instance. For every key in each table, loadGroup
 * creates one item per intent string through CustomItemFactory and appends it to the matching
 * list. Only the primary list is exposed here, and it reads as null until load has produced at
 * least one item.
 */
package com.telbenex.launcher.shortcut;

import android.content.Context;

import com.telbenex.launcher.ThemeResolver;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.customitem.BaseShortcutInfo;
import com.telbenex.launcher.customitem.CustomItemFactory;
import com.telbenex.launcher.util.IntKeyMap;

import java.util.ArrayList;
import java.util.List;

public class ShortcutListLoader {
    private static class InstanceHolder {
        static final ShortcutListLoader instance = new ShortcutListLoader();
    }

    public static ShortcutListLoader getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Each key maps to a group of intent strings, and one key may hold several shortcuts, as 32100
     * does with three.
     */
    private static final IntKeyMap<String[]> primaryShortcuts = new IntKeyMap<>();

    private static final IntKeyMap<String[]> secondaryShortcuts = new IntKeyMap<>();

    static {
        primaryShortcuts.put(32100, new String[]{
                "#Intent;S.custome_class_name=com.telbenex.launcher.customitem.FinanceShourtcutInfo;end",
                "#Intent;S.custome_class_name=com.telbenex.launcher.customitem.GestureSettingShortcutInfo;end",
                "#Intent;S.custome_class_name=com.telbenex.launcher.customitem.MarketShortcutInfo;end"});
        primaryShortcuts.put(53800, new String[]{
                "#Intent;S.custome_class_name=com.telbenex.launcher.customitem.GameCenterShortcutInfo;end"
        });

        secondaryShortcuts.put(32100, new String[]{
                "#Intent;S.custome_class_name=com.telbenex.launcher.customitem.GestureSettingShortcutInfo;end"
        });
    }

    private ShortcutListLoader() {
    }

    private boolean loaded = false;
    private List<BaseShortcutInfo> primaryItems = null;
    private List<BaseShortcutInfo> secondaryItems = null;

    /**
     * loaded is set before anything is built, so repeated calls, even with a different context,
     * keep the first lists.
     */
    public void load(Context context) {
        if (loaded) {
            return;
        }

        loaded = true;
        primaryItems = new ArrayList<>();
        secondaryItems = new ArrayList<>();

        for (int i = 0; i < primaryShortcuts.size(); i++) {
            loadGroup(context, primaryShortcuts.keyAt(i), 0);
        }
        for (int i = 0; i < secondaryShortcuts.size(); i++) {
            loadGroup(context, secondaryShortcuts.keyAt(i), 1);
        }
    }

    /**
     * pos selects both the table and the target list: 0 means primary, 1 means secondary, and any
     * other value does nothing. Items are appended in array order, and null strings are skipped.
     */
    private void loadGroup(Context context, int key, int pos) {
        final ThemeResolver r = LauncherHolder.getInstance().getThemeResolver();

        String[] shortcuts = null;
        switch (pos) {
            case 0:
                shortcuts = primaryShortcuts.get(key);
                for (String className : shortcuts) {
                    if (className != null) {
                        BaseShortcutInfo info = CustomItemFactory.create(context, className, r);
                        primaryItems.add(info);
                    }
                }
                break;

            case 1:
                shortcuts = secondaryShortcuts.get(key);
                for (String className : shortcuts) {
                    if (className != null) {
                        BaseShortcutInfo info = CustomItemFactory.create(context, className, r);
                        secondaryItems.add(info);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Null covers both the not-yet-loaded case and the empty case; otherwise the internal list
     * itself is returned.
     */
    public List<BaseShortcutInfo> getPrimaryItems() {
        if (primaryItems == null || primaryItems.size() == 0) {
            return null;
        }

        return primaryItems;
    }
}
