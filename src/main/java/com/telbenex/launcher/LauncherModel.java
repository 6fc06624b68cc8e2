/*
 * Keeps the home-screen items in memory and in the launcher's favorites database, and hands them
 * to the bound launcher. startLoader loads once: it reads every row, deletes rows whose app is
 * gone or whose folder is missing, then places each launchable app not yet shown and the visible
 * custom items, writing a new row for each. Launcher edits go through updateItem, addItem and
 * deleteItem, which change the in-memory lists and the database together. Package broadcasts go
 * through onPackageChanged. The lists are guarded by this object's lock, and package-change
 * callbacks are posted to the UI thread.
 */
package com.telbenex.launcher;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.launcher.utils.ThreadUtils;
import com.telbenex.launcher.customitem.CustomShortcutInfo;
import com.telbenex.launcher.customitem.MoveAppWidgetInfo;
import com.telbenex.launcher.customitem.BaseShortcutInfo;
import com.telbenex.launcher.customitem.CustomItemFactory;
import com.telbenex.launcher.move.OriginalDesktopBase;
import com.telbenex.launcher.shortcut.CustomItemManager;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The home-screen items, as the launcher's database holds them: app icons, shortcuts and folders on the pages
 * (container -100) and the dock (-101), and the icons inside each folder (container = the folder's id). Every
 * launchable app of the device is on the home screen: the first run lays them out page by page, and apps installed
 * later take the first free cell. The bound {@link Callbacks} (the Launcher) is told of every change.
 */
public class LauncherModel {
    private static final String TAG = "LauncherModel";

    /** The launcher's side of the model: it shows what the model binds. */
    public interface Callbacks {
        /**
         * Called first in each bind, then bindItems, then finishBindingItems, all on the thread
         * that called startLoader.
         */
        void startBinding();

        void bindItems(List<ItemInfo> items);

        void finishBindingItems();

        /**
         * Called on the UI thread with the icons addPackage has just placed and written to the
         * database.
         */
        void bindAppsAdded(List<ShortcutInfo> added);

        /**
         * Called on the UI thread after removePackage; that method passes permanent as true and
         * both animate and dirty as false.
         */
        void bindAppsRemoved(ArrayList<String> packages, ArrayList<AppInfo2> apps, boolean permanent,
                boolean animate, boolean dirty);
    }

    /** A result handed back later, on the main thread. */
    public interface ResultCallback<T> {
        void onResult(T result);
    }

    /**
     * Context for the content resolver, package manager and widget manager that this instance
     * uses.
     */
    private final Context context;
    /**
     * May be null. Each bind checks it and does nothing without it, and release sets it back to
     * null.
     */
    private Callbacks callbacks;
    /**
     * Set only at the end of loadWorkspace and cleared by reload and forceReload; while it is
     * false, onPackageChanged ignores broadcasts.
     */
    private boolean loaded;

    /** Pages and dock: the top-level items. */
    private final ArrayList<ItemInfo> workspaceItems = new ArrayList<ItemInfo>();
    /**
     * Folders keyed by their row id. A folder is also in workspaceItems, but its icons sit in its
     * own items list and not in workspaceItems.
     */
    private final HashMap<Long, FolderInfo> folders = new HashMap<Long, FolderInfo>();
    /**
     * Launchable apps from the last loadAllApps, sorted by label; rebuilt on each load and on each
     * added package.
     */
    private final ArrayList<AppInfo2> allApps = new ArrayList<AppInfo2>();

    public LauncherModel(Context context) {
        this.context = context;
    }

    /** Set up in the main process (LauncherHolder.start). */
    public void init(Context context) {
    }

    /**
     * Only unbinds the launcher. The loaded lists stay, so a later startLoader with new callbacks
     * binds them without reading the database again.
     */
    public void release() {
        callbacks = null;
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    public boolean isLoaded() {
        return loaded;
    }

    // ---------------------------------------------------------------- loading

    /**
     * Loads the items (once) and binds them to the callbacks; a null callbacks keeps the bound one. The task runs
     * when the binding is done.
     */
    public void startLoader(Callbacks callbacks, Runnable onLoaded) {
        // A null argument keeps the callbacks already bound, which is what forceReload relies on.
        if (callbacks != null) {
            this.callbacks = callbacks;
        }
        // Loading and binding run on the caller's thread, so onLoaded runs after
        // finishBindingItems returns, or straight away when no callbacks are bound.
        if (!loaded) {
            loadWorkspace();
        }
        bindWorkspace();
        if (onLoaded != null) {
            onLoaded.run();
        }
    }

    /** Loads the items again from the database and binds them anew (e.g. the icon size changed). */
    public void reload(Callbacks callbacks, Runnable onLoaded) {
        // Clearing loaded makes startLoader read the database again instead of only binding once
        // more.
        loaded = false;
        startLoader(callbacks, onLoaded);
    }

    public void forceReload(boolean rebind) {
        // Without rebind, or with no callbacks bound, only the flag changes and the next
        // startLoader does the reload.
        loaded = false;
        if (rebind && callbacks != null) {
            startLoader(null, null);
        }
    }

    /**
     * Makes the import of the earlier desktop run at most once per model instance, even if the
     * retried load finds an empty database again.
     */
    private boolean desktopImportTried;

    private synchronized void loadWorkspace() {
        workspaceItems.clear();
        folders.clear();
        // Apps are loaded before the rows because readItem checks application rows against the
        // installed set and takes titles from allApps.
        loadAllApps();

        HashSet<ComponentName> installed = new HashSet<ComponentName>();
        for (AppInfo2 app : allApps) {
            installed.add(app.componentName);
        }

        ContentResolver cr = context.getContentResolver();
        ArrayList<ShortcutInfo> folderItems = new ArrayList<ShortcutInfo>();
        ArrayList<Long> stale = new ArrayList<Long>();
        HashSet<ComponentName> placed = new HashSet<ComponentName>();
        // Rows come ordered by _id, so a folder's icons can come before the folder row; they wait
        // in folderItems until every folder is known.
        Cursor c = cr.query(LauncherSettings.FavoritesContract.CONTENT_URI, null, null, null, "_id");
        try {
            while (c != null && c.moveToNext()) {
                ItemInfo item = readItem(c, installed);
                if (item == null) {
                    // A row that readItem cannot turn into an item (bad intent, app no longer
                    // installed, unknown type, widget without provider) is collected here and
                    // deleted below.
                    stale.add(c.getLong(c.getColumnIndexOrThrow("_id")));
                    continue;
                }
                if (item instanceof FolderInfo) {
                    folders.put(item.id, (FolderInfo) item);
                    workspaceItems.add(item);
                } else if (item.container >= 0) {
                    folderItems.add((ShortcutInfo) item);
                } else {
                    workspaceItems.add(item);
                }
                // placed records every component already shown, folder contents included, so those
                // apps are not added a second time below.
                if (item instanceof ShortcutInfo && ((ShortcutInfo) item).getComponentName() != null) {
                    placed.add(((ShortcutInfo) item).getComponentName());
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // An icon whose folder row no longer exists is deleted as stale rather than kept.
        for (ShortcutInfo item : folderItems) {
            FolderInfo folder = folders.get(item.container);
            if (folder != null) {
                folder.items.add(item);
            } else {
                stale.add(item.id);
            }
        }
        for (Long id : stale) {
            cr.delete(LauncherSettings.FavoritesContract.getContentUri(id), null, null);
        }
        for (FolderInfo folder : folders.values()) {
            // Puts folder icons in reading order, row first, then column: cells (2,0), (0,1),
            // (1,0) sort to (1,0), (2,0), (0,1).
            sortFolderItems(folder);
        }

        // Apps not on the home screen yet (first run, or installed since) take the first free cells.
        boolean firstRun = workspaceItems.isEmpty() && folderItems.isEmpty();
        // On the first run the desktop of the launcher used before may move in, as the move mode says.
        if (firstRun && !desktopImportTried) {
            // Set before the import so that the nested load below cannot try it again.
            desktopImportTried = true;
            LauncherApplication.loadMoveMode();
            // When the import succeeds, the whole load starts over on the new rows and this call
            // ends, because the inner call has already placed apps and set loaded.
            if (!LauncherApplication.isMoveModeNone() && OriginalDesktopBase.importPreviousDesktop(context)) {
                loadWorkspace();
                return;
            }
        }
        // allApps is sorted by label, so on a first run the alphabetically first apps fill the
        // dock and the rest go onto pages in the same order.
        for (AppInfo2 app : allApps) {
            if (!placed.contains(app.componentName)) {
                ShortcutInfo info = app.makeShortcut();
                // After the first run, new apps skip the dock and take the first free page cell.
                if (!firstRun || !placeInDock(info)) {
                    placeInFreeCell(info);
                }
                workspaceItems.add(info);
                // Each placed app gets its row at once, and the insert also sets the item's id.
                addItemToDatabase(context, info, info.container, info.screenId, info.cellX, info.cellY);
            }
        }
        // The launcher's own items that its registry adds since the last run take the next free cells.
        CustomItemManager.getInstance().init(context);
        // Each item in the returned list that reports itself visible is placed and written as a
        // new row; a null list adds nothing.
        List<BaseShortcutInfo> custom = CustomItemManager.getInstance().collectVisibleItems();
        for (int i = 0; custom != null && i < custom.size(); i++) {
            if (custom.get(i).isVisible()) {
                placeInFreeCell(custom.get(i));
                workspaceItems.add(custom.get(i));
                addItemToDatabase(context, custom.get(i), custom.get(i).container, custom.get(i).screenId,
                        custom.get(i).cellX, custom.get(i).cellY);
            }
        }
        // Set only when the load completes, so a load that throws leaves the model unloaded and
        // onPackageChanged inactive.
        loaded = true;
    }

    /**
     * Builds the item for the cursor's current row, or returns null when the row should be
     * dropped. The shared columns are read only after the type-specific part succeeds.
     */
    private ItemInfo readItem(Cursor c, HashSet<ComponentName> installed) {
        int itemType = c.getInt(c.getColumnIndexOrThrow("itemType"));
        ItemInfo item;
        if (itemType == ItemInfo.ITEM_TYPE_FOLDER) {
            FolderInfo folder = new FolderInfo();
            folder.title = c.getString(c.getColumnIndexOrThrow("title"));
            item = folder;
        } else if (itemType == ItemInfo.ITEM_TYPE_APPLICATION || itemType == ItemInfo.ITEM_TYPE_SHORTCUT) {
            String uri = c.getString(c.getColumnIndexOrThrow("intent"));
            Intent intent;
            try {
                // A missing or unparseable intent makes the row stale.
                intent = uri == null ? null : Intent.parseUri(uri, 0);
            } catch (URISyntaxException e) {
                intent = null;
            }
            if (intent == null) {
                return null;
            }
            // Application rows need a component that is still installed; shortcut rows keep their
            // intent whatever it targets.
            if (itemType == ItemInfo.ITEM_TYPE_APPLICATION
                    && (intent.getComponent() == null || !installed.contains(intent.getComponent()))) {
                return null;
            }
            ShortcutInfo info = new ShortcutInfo();
            info.intent = intent;
            info.title = c.getString(c.getColumnIndexOrThrow("title"));
            AppInfo2 app = itemType == ItemInfo.ITEM_TYPE_APPLICATION ? findApp(intent.getComponent()) : null;
            // For an installed app the current label replaces the stored title, so a renamed app
            // shows its new name.
            if (app != null) {
                info.title = app.title;
            }
            item = info;
        } else if (itemType == ItemInfo.ITEM_TYPE_CUSTOM) {
            // A null result from the factory drops the row.
            item = CustomItemFactory.create(context, c.getString(c.getColumnIndexOrThrow("intent")),
                    LauncherHolder.getInstance().getThemeResolver());
            if (item == null) {
                return null;
            }
        } else if (itemType == ItemInfo.ITEM_TYPE_APPWIDGET) { // a system widget bound at the launcher's host
            int id = c.getInt(c.getColumnIndexOrThrow("appWidgetId"));
            // getAppWidgetInfo returns null when the id is no longer bound, and that drops the
            // row.
            AppWidgetProviderInfo provider = AppWidgetManager.getInstance(context).getAppWidgetInfo(id);
            if (provider == null) {
                return null;
            }
            item = new ComponentItemInfo(id, provider.provider);
        } else if (itemType == 102) { // the launcher's own widgets, rebuilt from their saved uri
            String uri = c.getString(c.getColumnIndexOrThrow("intent"));
            item = uri == null ? null : CustomShortcutInfo.fromUri(context, uri,
                    LauncherHolder.getInstance().getThemeResolver());
            // Only reached when the uri exists but could not be rebuilt; an intent that fails to
            // parse here drops the row.
            if (item == null && uri != null) { // a moved widget's placeholder: its provider is the intent's component
                try {
                    item = MoveAppWidgetInfo.forProvider(context, c.getInt(c.getColumnIndexOrThrow("appWidgetId")),
                            Intent.parseUri(uri, 0).getComponent());
                } catch (URISyntaxException e) {
                    return null;
                }
            }
            if (item == null) {
                return null;
            }
        } else {
            return null;
        }
        // Position, flags and category come from the row for every type, and itemType keeps the
        // stored value.
        item.id = c.getLong(c.getColumnIndexOrThrow("_id"));
        item.itemType = itemType;
        item.container = c.getLong(c.getColumnIndexOrThrow("container"));
        item.screenId = c.getInt(c.getColumnIndexOrThrow("screen"));
        item.cellX = c.getInt(c.getColumnIndexOrThrow("cellX"));
        item.cellY = c.getInt(c.getColumnIndexOrThrow("cellY"));
        // A stored span of 0 or less becomes 1, so placement always treats an item as covering at
        // least one cell.
        item.spanX = Math.max(1, c.getInt(c.getColumnIndexOrThrow("spanX")));
        item.spanY = Math.max(1, c.getInt(c.getColumnIndexOrThrow("spanY")));
        item.itemFlags = c.getInt(c.getColumnIndexOrThrow("itemFlags"));
        item.category = c.getString(c.getColumnIndexOrThrow("category"));
        return item;
    }

    /** The device's launchable apps, by label; the launcher itself is left out. */
    private void loadAllApps() {
        allApps.clear();
        PackageManager pm = context.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = pm.queryIntentActivities(main, 0);
        // The query can return the same activity more than once; the set keeps only the first
        // entry for each component.
        HashSet<ComponentName> seen = new HashSet<ComponentName>();
        for (ResolveInfo info : infos) {
            if (info.activityInfo == null) {
                continue;
            }
            ComponentName cn = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            // Activities of this package itself are left out.
            if (cn.getPackageName().equals(context.getPackageName()) || !seen.add(cn)) {
                continue;
            }
            CharSequence label = info.loadLabel(pm);
            if (TextUtils.isEmpty(label)) {
                // An empty label falls back to the activity's class name, so every app has a title
                // to sort on.
                label = info.activityInfo.name;
            }
            allApps.add(new AppInfo2(cn, label));
        }
        Collections.sort(allApps, new Comparator<AppInfo2>() {
            @Override
            public int compare(AppInfo2 a, AppInfo2 b) {
                // The sort ignores case, so "camera" comes before "Clock".
                return a.title.toString().compareToIgnoreCase(b.title.toString());
            }
        });
    }

    /**
     * Linear search by component; returns null when the app is not in allApps.
     */
    private AppInfo2 findApp(ComponentName cn) {
        for (AppInfo2 app : allApps) {
            if (app.componentName.equals(cn)) {
                return app;
            }
        }
        return null;
    }

    /**
     * Marks the dock cells already taken by cellX, ignoring out-of-range values, then gives the
     * item the first free one; with cells 0 and 2 used, it takes 1. screenId is set to the same
     * index. Returns false when the dock is full.
     */
    private boolean placeInDock(ShortcutInfo info) {
        int cells = DisplayConfig.DOCK_CELLS;
        boolean[] used = new boolean[cells];
        for (ItemInfo item : workspaceItems) {
            if (item.container == ItemInfo.CONTAINER_HOTSEAT && item.cellX >= 0 && item.cellX < cells) {
                used[item.cellX] = true;
            }
        }
        for (int x = 0; x < cells; x++) {
            if (!used[x]) {
                info.container = ItemInfo.CONTAINER_HOTSEAT;
                info.screenId = x;
                info.cellX = x;
                info.cellY = 0;
                return true;
            }
        }
        return false;
    }

    /** The first free cell, page by page, row by row; a new page after the last when all are full. */
    void placeInFreeCell(ItemInfo info) {
        int cols = DisplayConfig.COLUMNS;
        int rows = DisplayConfig.ROWS;
        // The loop runs one page past the counted pages, so when every page is full the new page
        // takes the item: with pages 0 and 1 full, pages is 2 and the item lands at (0,0) on page
        // 2.
        int pages = getPageCount();
        for (int page = 0; page <= pages; page++) {
            boolean[][] used = new boolean[cols][rows];
            for (ItemInfo item : workspaceItems) {
                if (item.container == ItemInfo.CONTAINER_DESKTOP && item.screenId == page) {
                    // Each item marks every cell its span covers, clipped to the grid. An item at
                    // cellX 3 with spanX 2 on a 4-column grid marks only column 3. Dock items are
                    // not counted.
                    for (int x = item.cellX; x < item.cellX + item.spanX && x < cols; x++) {
                        for (int y = item.cellY; y < item.cellY + item.spanY && y < rows; y++) {
                            if (x >= 0 && y >= 0) {
                                used[x][y] = true;
                            }
                        }
                    }
                }
            }
            // Rows form the outer loop, so the cell chosen is the top-most one, then the
            // left-most.
            for (int y = 0; y < rows; y++) {
                for (int x = 0; x < cols; x++) {
                    if (!used[x][y]) {
                        info.container = ItemInfo.CONTAINER_DESKTOP;
                        info.screenId = page;
                        info.cellX = x;
                        info.cellY = y;
                        return;
                    }
                }
            }
        }
    }

    /** The number of pages that hold items (at least one). */
    public synchronized int getPageCount() {
        // The count is the highest desktop screenId plus one, so an empty page between used ones
        // still counts: items on screens 0 and 2 give 3. Dock and folder items are not counted.
        int max = 0;
        for (ItemInfo item : workspaceItems) {
            if (item.container == ItemInfo.CONTAINER_DESKTOP) {
                max = Math.max(max, item.screenId + 1);
            }
        }
        return Math.max(1, max);
    }

    private void bindWorkspace() {
        // The field is read once, so a release on another thread cannot null it between the three
        // calls.
        final Callbacks cb = callbacks;
        if (cb == null) {
            return;
        }
        ArrayList<ItemInfo> items;
        synchronized (this) {
            // The copy is taken under the lock and handed out, so the launcher can iterate over it
            // while the model changes.
            items = new ArrayList<ItemInfo>(workspaceItems);
        }
        cb.startBinding();
        cb.bindItems(items);
        cb.finishBindingItems();
    }

    private static void sortFolderItems(FolderInfo folder) {
        // Locks the folder's own list, so code that synchronizes on the same list never sees it
        // half sorted.
        synchronized (folder.items) {
            Collections.sort(folder.items, new Comparator<ShortcutInfo>() {
                @Override
                public int compare(ShortcutInfo a, ShortcutInfo b) {
                    return a.cellY != b.cellY ? a.cellY - b.cellY : a.cellX - b.cellX;
                }
            });
        }
    }

    // ---------------------------------------------------------------- queries

    public synchronized ArrayList<ItemInfo> getWorkspaceItems() {
        // Returns a copy; changing it leaves the model unchanged.
        return new ArrayList<ItemInfo>(workspaceItems);
    }

    public synchronized ArrayList<AppInfo2> getAllApps() {
        return new ArrayList<AppInfo2>(allApps);
    }

    public synchronized FolderInfo getFolder(long id) {
        return folders.get(id);
    }

    public synchronized boolean contains(ItemInfo item) {
        // Looks at the top level first, then in every folder's list; matching uses the items'
        // equals.
        if (workspaceItems.contains(item)) {
            return true;
        }
        for (FolderInfo folder : folders.values()) {
            if (folder.items.contains(item)) {
                return true;
            }
        }
        return false;
    }

    /** The folder that holds the item, or null when it is not in a folder. */
    public synchronized FolderInfo findFolder(ItemInfo item) {
        if (item == null) {
            return null;
        }
        // The container is tried as a folder id first. The scan also finds an item whose container
        // no longer matches the folder that still lists it.
        FolderInfo folder = folders.get(item.container);
        if (folder != null) {
            return folder;
        }
        for (FolderInfo f : folders.values()) {
            if (f.items.contains(item)) {
                return f;
            }
        }
        return null;
    }

    /** Every app icon of the home screen, in folders too. */
    public synchronized void loadAllShortcuts(List<ShortcutInfo> out) {
        // Top-level icons come first, then folder icons, with the folders in whatever order the
        // HashMap iterates them.
        for (ItemInfo item : workspaceItems) {
            if (item instanceof ShortcutInfo) {
                out.add((ShortcutInfo) item);
            }
        }
        for (FolderInfo folder : folders.values()) {
            out.addAll(folder.items);
        }
    }

    public synchronized ArrayList<ItemInfo> getItemsForComponent(ComponentName cn) {
        ArrayList<ItemInfo> result = new ArrayList<ItemInfo>();
        ArrayList<ShortcutInfo> all = new ArrayList<ShortcutInfo>();
        loadAllShortcuts(all);
        for (ShortcutInfo info : all) {
            // A null component matches nothing.
            if (cn != null && cn.equals(info.getComponentName())) {
                result.add(info);
            }
        }
        return result;
    }

    /** The launcher's own item (a custom shortcut) of the given class on the home screen or in a folder, or null. */
    public static BaseShortcutInfo getCustomShortcut(String className) {
        // Returns the first match in loadAllShortcuts order, so top-level items win over folder
        // items.
        for (BaseShortcutInfo item : getCustomShortcuts()) {
            if (item.getClassName().equals(className)) {
                return item;
            }
        }
        return null;
    }

    /** The launcher's own items that stand for the given app package (their target package). */
    public static List<BaseShortcutInfo> getCustomShortcuts(String packageName) {
        List<BaseShortcutInfo> result = new ArrayList<BaseShortcutInfo>();
        for (BaseShortcutInfo item : getCustomShortcuts()) {
            // A null package name matches nothing.
            if (packageName != null && packageName.equals(item.targetPackage)) {
                result.add(item);
            }
        }
        return result;
    }

    private static List<BaseShortcutInfo> getCustomShortcuts() {
        List<ShortcutInfo> all = new ArrayList<ShortcutInfo>();
        // Reads the holder's current model rather than a given instance, so these static lookups
        // see whatever model the holder holds at the time.
        LauncherHolder.getInstance().getModel().loadAllShortcuts(all);
        List<BaseShortcutInfo> result = new ArrayList<BaseShortcutInfo>();
        for (ShortcutInfo info : all) {
            if (info instanceof BaseShortcutInfo) {
                result.add((BaseShortcutInfo) info);
            }
        }
        return result;
    }

    /** Whether the item is in the hidden-apps folder. */
    public static boolean isHidden(ItemInfo item) {
        // Top-level items have negative containers and are never hidden. A folder item is hidden
        // when its folder sits in the hidden container.
        if (item == null || item.container < 0) {
            return false;
        }
        FolderInfo folder = LauncherHolder.getInstance().getModel().getFolder(item.container);
        return folder != null && folder.container == ItemInfo.CONTAINER_HIDDEN;
    }

    // ---------------------------------------------------------------- changes from the launcher

    /** The item moved or changed (drag, rename): the model and the database follow. */
    public void updateItem(ItemInfo item) {
        // Model first, then database. An item with no row id changes in memory only, because
        // updateItemInDatabase skips it.
        moveItemInModel(item);
        updateItemInDatabase(context, item);
    }

    /** A new item (a folder, a shortcut) joins the model and the database. */
    public void addItem(ItemInfo item) {
        // The insert comes first so the item carries its new id before moveItemInModel keys a
        // folder by it.
        addItemToDatabase(context, item, item.container, item.screenId, item.cellX, item.cellY);
        moveItemInModel(item);
    }

    public void deleteItem(ItemInfo item) {
        // An item with no row id leaves only the model.
        removeFromModel(item);
        deleteItemFromDatabase(context, item);
    }

    synchronized void moveItemInModel(ItemInfo item) {
        // A folder that still lists the item under an id other than its container loses it.
        // Without this step, an icon dragged out of a folder would show in both places.
        FolderInfo oldFolder = null;
        for (FolderInfo f : folders.values()) {
            if (f.items.contains(item) && f.id != item.container) {
                oldFolder = f;
            }
        }
        if (oldFolder != null) {
            oldFolder.items.remove(item);
        }
        if (item instanceof FolderInfo) {
            folders.put(item.id, (FolderInfo) item);
        }
        // A negative container means top level, and the item is added there only once. A folder
        // container takes it out of the top level and into that folder's list, provided the folder
        // is known and the item is a ShortcutInfo; otherwise the item ends up in neither.
        if (item.container < 0) {
            if (!workspaceItems.contains(item)) {
                workspaceItems.add(item);
            }
        } else {
            workspaceItems.remove(item);
            FolderInfo folder = folders.get(item.container);
            if (folder != null && item instanceof ShortcutInfo && !folder.items.contains(item)) {
                folder.items.add((ShortcutInfo) item);
            }
        }
    }

    /**
     * Removes the item from the top level, from the folder map if it is a folder, and from every
     * folder list. A removed folder's icons stay in its own list.
     */
    synchronized void removeFromModel(ItemInfo item) {
        workspaceItems.remove(item);
        if (item instanceof FolderInfo) {
            folders.remove(item.id);
        }
        for (FolderInfo f : folders.values()) {
            f.items.remove(item);
        }
    }

    // ---------------------------------------------------------------- package changes

    /** An app was installed, changed or removed: its icons are added or removed on the home screen. */
    public void onPackageChanged(String action, String packageName) {
        // Before the first load, broadcasts are ignored; loadWorkspace reads the installed apps
        // again and places any missing ones in any case.
        if (!loaded || packageName == null) {
            return;
        }
        // Both removal actions remove; every other action, installs and changes included, goes to
        // addPackage.
        if (Intent.ACTION_PACKAGE_REMOVED.equals(action) || "android.intent.action.PACKAGE_FULLY_REMOVED".equals(action)) {
            removePackage(packageName);
        } else {
            addPackage(packageName);
        }
    }

    private void addPackage(String packageName) {
        final ArrayList<ShortcutInfo> added = new ArrayList<ShortcutInfo>();
        synchronized (this) {
            // Apps are reloaded so that the package's new activities are in allApps. placed also
            // covers icons in folders, so an app already in a folder is not added again.
            loadAllApps();
            HashSet<ComponentName> placed = new HashSet<ComponentName>();
            ArrayList<ShortcutInfo> all = new ArrayList<ShortcutInfo>();
            loadAllShortcuts(all);
            for (ShortcutInfo info : all) {
                if (info.getComponentName() != null) {
                    placed.add(info.getComponentName());
                }
            }
            for (AppInfo2 app : allApps) {
                if (app.packageName.equals(packageName) && !placed.contains(app.componentName)) {
                    ShortcutInfo info = app.makeShortcut();
                    placeInFreeCell(info);
                    workspaceItems.add(info);
                    addItemToDatabase(context, info, info.container, info.screenId, info.cellX, info.cellY);
                    added.add(info);
                }
            }
        }
        if (!added.isEmpty()) {
            // The runnable reads the callbacks field only when it runs on the UI thread, so a
            // launcher released in the meantime gets nothing.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callbacks != null) {
                        callbacks.bindAppsAdded(added);
                    }
                }
            });
        }
    }

    private void removePackage(final String packageName) {
        final ArrayList<AppInfo2> removedApps = new ArrayList<AppInfo2>();
        synchronized (this) {
            // The package's apps are collected before they are removed, so the launcher receives
            // the AppInfo2 objects that went away.
            for (AppInfo2 app : allApps) {
                if (app.packageName.equals(packageName)) {
                    removedApps.add(app);
                }
            }
            allApps.removeAll(removedApps);
            ArrayList<ShortcutInfo> all = new ArrayList<ShortcutInfo>();
            loadAllShortcuts(all);
            // Iterates over a copy, so deleteItem can remove from the lists the items came from.
            // Only application items are deleted; shortcut items of the package stay.
            for (ShortcutInfo info : all) {
                if (info.itemType == ItemInfo.ITEM_TYPE_APPLICATION && packageName.equals(info.getPackageName())) {
                    deleteItem(info);
                }
            }
        }
        // Flushes the whole resolver, so icons cached for the removed package are dropped too.
        LauncherHolder.getInstance().getThemeResolver().flush();
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null) {
                    ArrayList<String> packages = new ArrayList<String>();
                    packages.add(packageName);
                    callbacks.bindAppsRemoved(packages, removedApps, true, false, false);
                }
            }
        });
    }

    // ---------------------------------------------------------------- database

    /** The model's one worker: its work (and each search) runs in the order asked. */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * Tasks queue on one thread shared by all model instances and run one at a time, in the order
     * given.
     */
    public static void runOnWorkerThread(Runnable r) {
        worker.execute(r);
    }

    /** Adds the item to the database at the given place; its new row id becomes its id. */
    public static void addItemToDatabase(Context context, ItemInfo item, long container, int screen, int cellX,
            int cellY) {
        // The given place is written into the item first, so the stored row and the item agree.
        item.container = container;
        item.screenId = screen;
        item.cellX = cellX;
        item.cellY = cellY;
        ContentValues values = new ContentValues();
        item.fillContentValues(values);
        Uri uri = context.getContentResolver().insert(LauncherSettings.FavoritesContract.CONTENT_URI, values);
        // The row id is the last path segment of the returned uri. A null uri leaves the item's id
        // as it was, and a segment that is not a number throws NumberFormatException.
        if (uri != null) {
            item.id = Long.parseLong(uri.getLastPathSegment());
        }
    }

    /** Moves an item already in the database, or adds it when it has no row yet. */
    public static void addOrMoveItemInDatabase(Context context, ItemInfo item, long container, int screen,
            int cellX, int cellY, boolean notify) {
        // NO_ID marks an item that has no row yet.
        if (item.id == ItemInfo.NO_ID) {
            addItemToDatabase(context, item, container, screen, cellX, cellY);
        } else {
            moveItemInDatabase(context, item, container, screen, cellX, cellY);
        }
    }

    public static void moveItemInDatabase(Context context, ItemInfo item, long container, int screen, int cellX,
            int cellY) {
        // The item's fields change even when it has no row, and then updateItemInDatabase skips
        // the write.
        item.container = container;
        item.screenId = screen;
        item.cellX = cellX;
        item.cellY = cellY;
        updateItemInDatabase(context, item);
    }

    public static void updateItemInDatabase(Context context, ItemInfo item) {
        // Items without a row are not written.
        if (item.id == ItemInfo.NO_ID) {
            return;
        }
        ContentValues values = new ContentValues();
        item.fillContentValues(values);
        context.getContentResolver().update(LauncherSettings.FavoritesContract.getContentUri(item.id), values,
                null, null);
    }

    public static void deleteItemFromDatabase(Context context, ItemInfo item) {
        if (item.id == ItemInfo.NO_ID) {
            return;
        }
        context.getContentResolver().delete(LauncherSettings.FavoritesContract.getContentUri(item.id), null, null);
    }

    /** Removes the folder and the icons in it. */
    public static void deleteFolderFromDatabase(Context context, FolderInfo folder) {
        // Does the same as deleteFolderContentsFromDatabase.
        deleteFolderContentsFromDatabase(context, folder);
    }

    /** The folder and what is still in it leave the model and the database (a dissolve moved its apps out first). */
    public static void deleteFolderContentsFromDatabase(Context context, FolderInfo folder) {
        // Removes the folder from the model, deletes its row, then deletes every row whose
        // container is the folder's id, which are its icons. Those icons then remain only in the
        // removed folder's list in memory.
        LauncherHolder.getInstance().getModel().removeFromModel(folder);
        deleteItemFromDatabase(context, folder);
        context.getContentResolver().delete(LauncherSettings.FavoritesContract.CONTENT_URI, "container=?",
                new String[]{String.valueOf(folder.id)});
    }
}
