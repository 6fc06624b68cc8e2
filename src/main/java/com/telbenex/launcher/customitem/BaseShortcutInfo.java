/*
 * Base for launcher items that stand in for particular apps. Each subclass supplies its title,
 * drawable, view and launch action, while this class builds the icon, binds the view and swaps the
 * item for an ordinary shortcut when an app item for its package arrives. filterAppInfos is the
 * entry point for that swap: it hands each incoming app to the custom shortcuts registered for its
 * package, and drops from the list every app that one of them replaced. removeFrom does the
 * database part either at once or in a posted task, and pushes view changes to the launcher
 * through ThreadUtils.post.
 */
package com.telbenex.launcher.customitem;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewGroup;
import com.cmcm.gl.view.LayoutInflater;
import com.cmcm.launcher.utils.ThreadUtils;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.AppInfo2;
import com.telbenex.launcher.BubbleTextView;
import com.telbenex.launcher.FolderInfo;
import com.telbenex.launcher.IconDrawable;
import com.telbenex.launcher.IconUtils;
import com.telbenex.launcher.ItemInfo;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.LauncherItemCache;
import com.telbenex.launcher.LauncherItemKey;
import com.telbenex.launcher.LauncherModel;
import com.telbenex.launcher.R;
import com.telbenex.launcher.ShortcutInfo;
import com.telbenex.launcher.ThemeResolver;
import com.telbenex.launcher.bitmap.IconBitmapHelper;
import com.telbenex.launcher.cmbase.WallpaperUtils;
import com.telbenex.theme.ThemeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class BaseShortcutInfo extends ShortcutInfo {

    /**
     * Maps an app package name to the fully qualified class name that filterAppInfos passes to
     * LauncherModel.getCustomShortcut. Several packages can share one class, and only packages
     * listed here take that second pass.
     */
    private static HashMap<String,String> packageToClass = new HashMap<String,String>();

    static {
        packageToClass.put("com.drarivik.kbatterydoctor_en", "com.telbenex.launcher.customitem.BatteryShortcutInfo");
        packageToClass.put("com.drarivik.kbatterydoctor", "com.telbenex.launcher.customitem.BatteryShortcutInfo");
        packageToClass.put("com.alterel.mguard_cn", "com.telbenex.launcher.customitem.AlteRelShortcutInfo");
        packageToClass.put("com.alterel.mguard", "com.telbenex.launcher.customitem.AlteRelShortcutInfo");
        packageToClass.put("com.cmcm.locker", "com.telbenex.launcher.customitem.CMLockShortcutInfo");
        packageToClass.put("com.alterel.security", "com.telbenex.launcher.customitem.CMSecurityShortcutInfo");
        packageToClass.put("com.alterel.security_cn", "com.telbenex.launcher.customitem.CMSecurityShortcutInfo");
        packageToClass.put("com.alterel.security_x86", "com.telbenex.launcher.customitem.CMSecurityShortcutInfo");
        packageToClass.put("com.telbenex.launcher.plugin.unread", "com.telbenex.launcher.customitem.MessageSpiritShortcutInfo");
        packageToClass.put("com.telbenex.cb", "com.telbenex.launcher.customitem.CMBrowserShortcutInfo");
    }

    /**
     * Set by inflateView through setView. onClick does nothing while it is null, and subclasses
     * may clear it in onStop.
     */
    protected BubbleTextView view;
    protected Bundle extras = null;

    /**
     * Package half of getComponent. It is left null here, so getComponent returns null unless a
     * subclass sets it.
     */
    public String targetPackage = null;
    /**
     * Packages whose ordinary shortcuts matchesTag also treats as matching this item; null means
     * none.
     */
    public String[] watchedPackages = null;
    public long lastUpdate = 0;

    /**
     * Runs loadTitle and initExtras before any subclass constructor body, so overrides of them
     * must not rely on subclass fields, which still hold their defaults at that point.
     */
    BaseShortcutInfo() {
        isCustomShortcut = true;
        itemType = ITEM_TYPE_CUSTOM;
        title = loadTitle(LauncherHolder.getInstance().getContext());
        initExtras();
    }

    /**
     * Stores the intent, whose custome_class_name extra getComponent reads, then rebuilds the
     * icon.
     */
    public void bindIntent(Context content, Intent intent, ThemeResolver iconRes) {
        this.intent = intent;
        updateIcon(iconRes);
    }

    @Override
    public void updateIcon(ThemeResolver iconRes) {
        Bitmap bitmap = ThemeManager.getInstance().getIconBitmap(
                getClassName());
        if (bitmap == null) {
            Drawable drawable = loadDrawable(LauncherApplication.getInstance(), iconRes);
            if (drawable == null) {
                return;
            }
            bitmap = IconUtils.createIconBitmap(drawable, LauncherApplication
                    .getInstance());
            if (bitmap == null) {
                return;
            }
            // A styling failure is swallowed, so the unstyled bitmap is still used.
            try {
                if (ThemeManager.getInstance().hasIconStyle()
                        && !ThemeManager.getInstance().isDefaultTheme()) {
                    bitmap = IconBitmapHelper.applyIconStyle(bitmap,
                            IconBitmapHelper.IconStyle.Theme, LauncherApplication
                                    .getInstance());
                }
            } catch (Exception e) {
            }
        }

        if (bitmap == null) {
            return;
        }

        // The bitmap on the item and the drawable returned by getIcon are updated together.
        setIconBitmap(bitmap);
        icon = new IconDrawable(bitmap);
    }

    private Drawable icon;

    public final Drawable getIcon() {
        return icon;
    }

    protected abstract Drawable loadDrawable(Context context, ThemeResolver theme);

    protected abstract String loadTitle(Context context);

    public void refreshTitle() {
        title = loadTitle(LauncherHolder.getInstance().getContext());
    }

    public abstract String getTitle();

    public boolean isVisible() {
        return true;
    }

    public abstract String getClassName();

    public boolean isCustomizable() {
        return false;
    }

    public abstract GLView createView(Context context,
            ThemeResolver iconRes, GLViewGroup parent);

    public abstract void launch(Context context);

    public BubbleTextView getView() {
        return view;
    }

    protected void setView(BubbleTextView v) {
        view = v;
    }

    /**
     * Refreshes the cached entry for this item, then reapplies the style matching the current
     * wallpaper brightness before refreshing and redrawing the bound view.
     */
    public void onClick() {
        if (view != null) {
            LauncherItemCache.refresh(LauncherItemKey.of(this));
            if (WallpaperUtils.isDarkWallpaper) {
                view.applyDarkStyle();
            } else {
                view.applyLightStyle();
            }
            view.refreshState();
            view.invalidate();
        }
    }

    /**
     * Called from the constructor. Overrides should leave extras non-null, since getExtras returns
     * the field directly.
     */
    protected void initExtras() {
        extras = new Bundle();
        extras.putInt("position_type", 1);
    }

    public Bundle getExtras() {
        return extras;
    }

    /**
     * Needs both targetPackage and the intent's custome_class_name extra. If either is missing, or
     * no intent is bound, the result is null.
     */
    public ComponentName getComponent() {
        String className = (intent == null) ? null :
            intent.getStringExtra("custome_class_name");

        if (targetPackage != null && className != null) {
            return new ComponentName(targetPackage, className);
        }
        return null;
    }

    /**
     * Built from the runtime class, so each subclass yields its own package and fully qualified
     * name, independent of getComponent.
     */
    public ComponentName getComponentName() {
        return new ComponentName(this.getClass().getPackage().getName(),
                this.getClass().getName());
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /**
     * Replaces with persist set, so the new shortcut is written to the database.
     */
    public boolean removeFrom(final AppInfo2 appInfo) {
        return removeFrom(appInfo, true);
    }

    /** Removes this item from the launcher: the model, the database and its view (another process asked). */
    public void removeFrom(Launcher launcher) {
        LauncherHolder.getInstance().getModel().deleteItem(this);
        if (launcher != null) {
            launcher.removeItemView(this);
        }
    }

    /**
     * Replaces this item with a shortcut made from appInfo, at the same container, screen and
     * cell. Returns false for a null appInfo, container -1, no context, a desktop or hotseat item
     * the model does not hold, or a folder item whose folder is not found. True means the
     * replacement was started, and part of it may still be queued. With persist false, this item
     * is still deleted, but nothing new is saved or bound.
     */
    public boolean removeFrom(final AppInfo2 appInfo, final boolean persist) {
        boolean reportShow = true;
        if (appInfo == null) {
            return false;
        }
        if (container == -1L) {
            return false;
        }
        final Context context = LauncherHolder.getInstance().getContext();
        if (context == null) {
            return false;
        }

        final LauncherModel model = LauncherHolder.getInstance().getModel();
        // Desktop and hotseat items are deleted from the database on the calling thread; only the
        // launcher view updates are posted.
        if (container == ItemInfo.CONTAINER_DESKTOP
                || container == ItemInfo.CONTAINER_HOTSEAT) {
            if (!model.contains(this)) {
                return false;
            }
            final ArrayList<Long> removeFolders = new ArrayList<Long>();
            final ArrayList<String> removeApps = new ArrayList<String>();
            // Relies on getComponent, so targetPackage and the intent extra must be set for
            // desktop and hotseat items; its package is what bindAppsRemoved receives.
            removeApps.add(getComponent().getPackageName());
            final ArrayList<ShortcutInfo> newinfos = new ArrayList<ShortcutInfo>();
            final ShortcutInfo newInfo = appInfo.makeShortcut();
            newInfo.screenId = screenId;
            newInfo.cellX = cellX;
            newInfo.cellY = cellY;
            newinfos.add(newInfo);

            LauncherModel.deleteItemFromDatabase(context, this);
            if (persist) {
                LauncherModel.addOrMoveItemInDatabase(context, newInfo,
                        container, newInfo.screenId,
                        newInfo.cellX, newInfo.cellY, false);
            }
            // The posted task looks the launcher up again when it runs and skips all view updates
            // if there is none.
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    Launcher launcher =
                            LauncherHolder.getInstance().getLauncher();
                    if (launcher != null) {
                        launcher.bindAppsRemoved(
                                removeApps,
                                new ArrayList<AppInfo2>(),
                                true, false, false);
                        if (persist) {
                            launcher.bindItemsUpdated(removeFolders,
                                    newinfos, null, null,
                                    false);
                        }
                    }
                }
            });
        } else {
            // Folder items do all their work, database included, inside the posted task.
            final FolderInfo folder = model.findFolder(this);
            if (folder != null) {
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        ShortcutInfo info = appInfo.makeShortcut();
                        info.container = container;
                        info.screenId = screenId;
                        info.cellX = cellX;
                        info.cellY = cellY;
                        // Only the persisted case adds the replacement; with persist false the
                        // folder just loses this item.
                        if (persist) {
                            folder.addItem(info);
                        }
                        LauncherModel.deleteItemFromDatabase(context,
                                BaseShortcutInfo.this);
                        if (persist) {
                            LauncherModel.addOrMoveItemInDatabase(context,
                                    info,
                                    info.container,
                                    info.screenId,
                                    info.cellX,
                                    info.cellY,
                                    false);
                        }
                        folder.removeItem(BaseShortcutInfo.this);
                    }
                });
            } else {
                // folder doesn't exist?
                reportShow = false;
            }
        }

        if (reportShow) {
            reportShowOnce(this, false);
        }

        return reportShow;
    }

    // Marks the item's category as shown; with checkIsShowOnce, a category already marked is left alone
    public static void reportShowOnce(BaseShortcutInfo item, boolean checkIsShowOnce) {
        if (item == null) {
            return;
        }
        String category = null;
        if (item instanceof MessageSpiritShortcutInfo) {
            category = "1";
        } else if (item instanceof AlteRelShortcutInfo) {
            category = "2";
        } else if (item instanceof BatteryShortcutInfo) {
            category = "3";
        } else if (item instanceof CMSecurityShortcutInfo) {
            category = "4";
        } else if (item instanceof CMLockShortcutInfo) {
            category = "5";
        } else if (item instanceof CMBrowserShortcutInfo) {
            category = "6";
        } else if (item instanceof MagicShowShourtcutInfo) {
            category = "7";
        }

        if (category != null) {
            if (checkIsShowOnce && CommonPrefs.getInstance().isShowReported(category)) {
                return;
            }
            if (checkIsShowOnce) {
                CommonPrefs.getInstance().setShowReported(category);
            }
        }
    }

    /**
     * Inflates without attaching to parent, fills the view from info, and stores it on info so
     * getView and onClick can reach it.
     */
    public static BubbleTextView inflateView(Context context, ThemeResolver iconRes,
            GLViewGroup parent, BaseShortcutInfo info) {
        BubbleTextView view = (BubbleTextView) LayoutInflater.from(context).inflate(
                R.layout.application, parent, false);
        view.applyFromShortcutInfo(info, iconRes);
        info.setView(view);
        return view;
    }

    /**
     * Matches when the view's tag is an instance of info's runtime class. Failing that, a custom
     * item with watchedPackages also matches a plain, non-custom shortcut tag whose intent
     * component is in a watched package. For example, with watchedPackages {p}, a ShortcutInfo tag
     * launching p/.Main matches.
     */
    public static boolean matchesTag(ItemInfo info, GLView view) {
        if (BaseShortcutInfo.hasTagOfType(info.getClass(), view)) {
            return true;
        }

        if (info instanceof BaseShortcutInfo) {
            BaseShortcutInfo sci = (BaseShortcutInfo) info;
            if (sci.watchedPackages != null) {
                if (! (view.getTag() instanceof BaseShortcutInfo)
                        && view.getTag() instanceof ShortcutInfo) {
                    for (String pkg : sci.watchedPackages) {
                        if (((ShortcutInfo) view.getTag()).intent != null
                                && ((ShortcutInfo) view.getTag()).intent.getComponent() != null
                                && pkg.equals(((ShortcutInfo) view.getTag()).intent.getComponent().getPackageName())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public static boolean hasTagOfType(Class<?> clazz, GLView view) {
        // A null tag yields false, since Class.isInstance is false for null.
        return clazz.isInstance(view.getTag());
    }

    /**
     * Handles apps in two passes. First, removeHandledItems replaces apps using the custom
     * shortcuts registered for each package. Then any app still in the list whose package is in
     * packageToClass is offered to that class's custom shortcut. An app leaves the list only when
     * removeFrom reports the replacement started; apps with no mapping or no shortcut stay.
     */
    public static void filterAppInfos(List<ItemInfo> itemInfos) {
        removeHandledItems(itemInfos);
        // Removal goes through the iterator, so the list can shrink while it is walked.
        Iterator<ItemInfo> iterator = itemInfos.iterator();
        while (iterator.hasNext()) {
            ItemInfo itemInfo = iterator.next();
            if (itemInfo instanceof AppInfo2) {
                AppInfo2 appInfo = (AppInfo2) itemInfo;
                String packageName = appInfo.getPackageName();
                String className = packageToClass.get(packageName);
                if (className == null) {
                    continue;
                }
                BaseShortcutInfo item = LauncherModel.getCustomShortcut(className);
                if (item != null) {
                    boolean removed = item.removeFrom(appInfo);
                    if (removed) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Removes every app with a non-null package that isHandled replaced; other items, non-app
     * items included, stay in place.
     */
    public static void removeHandledItems(List<ItemInfo> itemInfos) {
        Iterator<ItemInfo> iterator = itemInfos.iterator();
        while (iterator.hasNext()) {
            ItemInfo itemInfo = iterator.next();
            if (itemInfo instanceof AppInfo2) {
                AppInfo2 appInfo = (AppInfo2) itemInfo;
                String packageName = appInfo.getPackageName();
                if (packageName != null) {
                    if (isHandled(itemInfo, packageName)) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Offers the app to every custom shortcut registered for its package, but only the first one
     * that succeeds persists a replacement. Later ones get persist false, so they delete
     * themselves without adding a second shortcut. For shortcuts A then B where A succeeds, B runs
     * with persist false; if A fails, B still gets persist true.
     */
    private static boolean isHandled(ItemInfo itemInfo,
            String packageName) {
        boolean handled = false;
        for (BaseShortcutInfo shortcut : LauncherModel.getCustomShortcuts(packageName)) {
            if (shortcut != null) {
                if (shortcut.removeFrom((AppInfo2) itemInfo, !handled)) {
                    handled = true;
                }
            }
        }
        return handled;
    }
}
