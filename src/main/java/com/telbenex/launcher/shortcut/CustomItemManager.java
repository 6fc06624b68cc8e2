/*
 * Decides which built-in shortcut items are new since the last run, and hands them to the caller.
 * A static registry pairs each shortcut intent string with a position. On its first effective run,
 * init compares those positions with a maximum stored in LauncherSettings, builds an item through
 * CustomItemFactory for each newer entry, and then raises the stored maximum. collectVisibleItems
 * later drains those pending items through the shared filter, which drops the app-manager shortcut
 * on a restricted channel. Until init has run, both getters return null.
 */
package com.telbenex.launcher.shortcut;

import android.content.Context;
import android.content.Intent;

import com.cmcm.launcher.utils.LauncherUtils;
import com.google.android.collect.Lists;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.ThemeResolver;
import com.telbenex.launcher.balloon.BalloonConfig;
import com.telbenex.launcher.customitem.BaseShortcutInfo;
import com.telbenex.launcher.customitem.CustomItemFactory;
import com.telbenex.launcher.live_wallpaper.WallPaperDebugHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 一些特定的item初始化时预先读出，存放在这里。
 */
public class CustomItemManager {
    /**
     * These are parallel lists: entry i has its intent string in classNames and its position in
     * positions, so register must always append to both together.
     */
    private static class ShortcutRegistry {
        private static final List<String> classNames = new ArrayList<>();
        private static final List<Integer> positions = new ArrayList<>();

        private static final List<String> extraNames = new ArrayList<>();
        private static final List<Integer> extraPositions = new ArrayList<>();

        public static void register(Integer position, String name) {
            classNames.add(name);
            positions.add(position);
        }

        public static int count() {
            return classNames.size();
        }

        public static String getClassName(int index) {
            return classNames.get(index);
        }

        public static Integer getPosition(int index) {
            return positions.get(index);
        }

        public static int getExtraCount() {
            return extraNames.size();
        }

        public static Integer getExtraPosition(int index) {
            return extraPositions.get(index);
        }
    }

    static {
        // Registration order matters, because init records the position of the last registered
        // entry as the new maximum, and the conditional entries below are appended after the fixed
        // ones.
        ShortcutRegistry.register(900, "#Intent;S.custome_class_name=com.telbenex.launcher.customitem.AllAppsShortcutInfo;end");
        ShortcutRegistry.register(900, "#Intent;S.custome_class_name=com.telbenex.launcher.customitem.CMClubShortcutInfo;end");
        ShortcutRegistry.register(1000, "#Intent;S.custome_class_name=com.telbenex.launcher.customitem.WallpaperShortcutInfo;end");
        ShortcutRegistry.register(10100, "#Intent;S.custome_class_name=com.telbenex.launcher.customitem.AppManagerShortcutInfo;end");
        ShortcutRegistry.register(12000, "#Intent;S.custome_class_name=com.telbenex.launcher.customitem.FinanceShourtcutInfo;end");
        ShortcutRegistry.register(20000, "#Intent;S.custome_class_name=com.telbenex.launcher.customitem.EffectManagementShortcutInfo;end");
        ShortcutRegistry.register(32100, "#Intent;S.custome_class_name=com.telbenex.launcher.customitem.GestureSettingShortcutInfo;end");
        // These entries are registered only when the wallpaper debug helper reports debug mode
        // while this class is being initialised.
        if (WallPaperDebugHelper.getInstance().isDebugEnabled()) {
            ShortcutRegistry.register(30000, "#Intent;S.custome_class_name=com.telbenex.launcher.customitem.LiveWallpaperShortcutInfo;end");
            ShortcutRegistry.register(33400, "#Intent;S.custome_class_name=com.telbenex.launcher.customitem.ScreenSaverTestShortcutInfo;end");
        }
        if (BalloonConfig.isEnabled()) {
            ShortcutRegistry.register(53800, "#Intent;S.custome_class_name=com.telbenex.launcher.customitem.GameCenterShortcutInfo;end");
        }
    }

    /**
     * Both checks decide whether a shortcut may be shown: acceptClassName works on a bare class
     * name, while acceptItem reads the name from the item's intent extra.
     */
    public static interface ShortcutFilter {
        public boolean acceptItem(BaseShortcutInfo info);
        public boolean acceptClassName(String className);
    }

    public static ShortcutFilter filter = new ShortcutFilter() {
        @Override
        public boolean acceptClassName(String className) {
            // Returns false only when the channel is restricted and the name is exactly the
            // app-manager class; a null name is accepted.
            return !LauncherUtils.isRestrictedChannel() ||
                    className == null ||
                    !className.equals("com.telbenex.launcher.customitem.AppManagerShortcutInfo");
        }

        @Override
        public boolean acceptItem(BaseShortcutInfo item) {
            if (LauncherUtils.isRestrictedChannel()) {
                Intent intent = item.getIntent();
                // The class name is read from the intent's custome_class_name string extra, the
                // same key the registry strings set, so a missing intent or extra keeps the item.
                String className = intent == null ? null : intent.getStringExtra("custome_class_name");
                if (className != null && className.equals("com.telbenex.launcher.customitem.AppManagerShortcutInfo")) {
                    return false;
                }
            }
            return true;
        }
    };

    private CustomItemManager() {
    }

    private static class InstanceHolder {
        static final CustomItemManager instance = new CustomItemManager();
    }

    public static CustomItemManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Set by the first init that gets past the settings check, so later calls do nothing even when
     * they pass a different context.
     */
    private boolean initialized = false;

    private List<BaseShortcutInfo> customItems = null;
    private List<String> customClassNames = null;

    /**
     * Returns at once when settings are disabled or init already ran; a disabled call leaves
     * initialized false, so a later call can still run once settings are enabled.
     */
    public void init(Context context) {
        LauncherSettings settings = LauncherSettings.getInstance();
        if (!settings.isEnabled() || initialized) {
            return;
        }

        initialized = true;
        customItems = new ArrayList<>();
        customClassNames = new ArrayList<>();

        final int maxPos = settings.getMaxPosition();

        final ThemeResolver r = LauncherHolder.getInstance().getThemeResolver();

        // initial builtin shortcuts
        for (int i = 0; i < ShortcutRegistry.count(); i++) {
            // The comparison is strict, so an entry whose position equals the stored maximum
            // counts as already placed. For example, with a stored maximum of 1000 the entries at
            // 900, 900 and 1000 are skipped, and those from 10100 upward are built.
            if (maxPos < ShortcutRegistry.getPosition(i)) {
                BaseShortcutInfo info = CustomItemFactory.create(context, ShortcutRegistry.getClassName(i), r);
                customItems.add(info);
            }
        }

        // The registry is applied up to its last position: a later run does not place these items again.
        if (ShortcutRegistry.count() > 0) {
            // Worked example: a stored value of 1000, with no debug or balloon entries registered,
            // makes 32100 the last position, so 32100 is stored; Math.max keeps a larger stored
            // value when the registry is behind it.
            settings.setMaxPosition(Math.max(maxPos, ShortcutRegistry.getPosition(ShortcutRegistry.count() - 1)));
        }

        // This compares against maxPos as read before setMaxPosition, so extra entries are judged
        // by the same threshold as the built-in ones.
        for (int i = 0; i < ShortcutRegistry.getExtraCount(); i++) {
            if (maxPos < ShortcutRegistry.getExtraPosition(i)) {
                customClassNames.add(ShortcutRegistry.getClassName(i));
            }
        }
    }

    /**
     * Returns the pending items accepted by the filter and clears the pending list.
     */
    public List<BaseShortcutInfo> collectVisibleItems() {
        // Returns null both before init and once the pending list has been drained; when every
        // item is filtered out, the result is an empty list instead.
        if (customItems == null || customItems.size() == 0) {
            return null;
        }

        List<BaseShortcutInfo> itemsToAdd = Lists.newArrayList();
        for (final BaseShortcutInfo info : customItems) {
            if (info == null || info.getIntent() == null) {
                continue;
            }

            if (filter.acceptItem(info)) {
                itemsToAdd.add(info);
            }
        }
        // Clears every pending item, rejected and null ones included, so each item is handed out
        // at most once and a second call returns null.
        customItems.clear();
        return itemsToAdd;
    }

    public List<String> getCustomClassNames() {
        // Null stands for no names; otherwise the manager's own list is returned rather than a
        // copy.
        if (customClassNames == null || customClassNames.size() == 0) {
            return null;
        }

        return customClassNames;
    }

    /**
     * Keeps, in input order, the items whose extras hold position_type 1; a null list gives null
     * and an empty list gives an empty list.
     */
    public static List<BaseShortcutInfo> filterPositionOne(List<BaseShortcutInfo> customItems) {
        if (customItems == null) {
            return null;
        }
        List<BaseShortcutInfo> visibleList = new ArrayList<>();
        for (BaseShortcutInfo baseShortItem : customItems) {
            if (baseShortItem.getExtras().getInt("position_type") == 1) {
                visibleList.add(baseShortItem);
            }
        }
        return visibleList;
    }

    /**
     * Works like filterPositionOne but keeps the items whose position_type is 16.
     */
    public static List<BaseShortcutInfo> filterPositionSixteen(List<BaseShortcutInfo> customItems) {
        if (customItems == null) {
            return null;
        }
        List<BaseShortcutInfo> visibleList = new ArrayList<>();
        for (BaseShortcutInfo baseShortItem : customItems) {
            if (baseShortItem.getExtras().getInt("position_type") == 16) {
                visibleList.add(baseShortItem);
            }
        }
        return visibleList;
    }
}
