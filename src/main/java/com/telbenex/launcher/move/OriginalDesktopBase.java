package com.telbenex.launcher.move;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.telbenex.launcher.FolderInfo;
import com.telbenex.launcher.ItemInfo;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.LauncherModel;
import com.telbenex.launcher.R;
import com.telbenex.launcher.ShortcutInfo;
import com.telbenex.launcher.customitem.MoveAppWidgetInfo;
import com.telbenex.launcher.menu.setting.feedback.util.FeedbackUtils;
import com.telbenex.launcher.move.labels.LabelResolver;
import com.telbenex.launcher.move.labels.LabelResolverFactory;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Moves the desktop of the phone's previous launcher into this one: reads that launcher's favorites table
 * (content://&lt;its package&gt;.settings/favorites, the layout most launchers share) and adds its apps, shortcuts and
 * folders to this launcher's database at the same pages, cells and dock places. A widget whose provider is installed
 * here moves as a placeholder of its size (customitem.MoveAppWidgetInfo: a tap picks the widget again), counted and
 * reported through {@link WidgetIconReport}.
 * <p>
 * A launcher's item types are mapped onto four kinds: the types of {@link #getFolderTypes()} (apps) map to 0, of
 * {@link #getHotseatTypes()} (shortcuts) to 1, of {@link #getWorkspaceTypes()} (folders) to 2 and of
 * {@link #getShortcutTypes()} (widgets) to 4, as {@link #mapItemType(int)} does; a subclass gives its launcher's
 * types and columns.
 */
public abstract class OriginalDesktopBase implements OriginalDesktop {

    /** Home screens whose desktop is never moved: the system's fallback home and this launcher. */
    public static final Set<String> excludedPackages = new HashSet<String>(Arrays.asList(
            "com.android.settings", "com.telbenex.launcher"));

    /** The outcome of the last check or import, for the reports. */
    public static volatile CheckResult lastCheckResult = CheckResult.NOT_CHECKED;

    public enum CheckResult {
        NOT_CHECKED("not checked"),
        SUCCESS("the desktop was moved"),
        PACKAGE_NAME_CONDITION_FAILED("the default launcher is none of the supported ones"),
        PROVIDER_CONDITION_FAILED("the launcher's favorites could not be read"),
        ITEM_COUNT_CONDITION_FAILED("the launcher's desktop holds nothing to move");

        public final String message;

        CheckResult(String message) {
            this.message = message;
        }
    }

    /** The launchers whose desktop can be moved, by a word of their package name. */
    private static final Map<String, Class<? extends OriginalDesktopBase>> SUPPORTED =
            new LinkedHashMap<String, Class<? extends OriginalDesktopBase>>();

    static {
        SUPPORTED.put("com.asus.launcher", AsusOriginalDesktop.class);
        SUPPORTED.put("com.bbk.launcher2", BbkOriginalDesktop.class);
        SUPPORTED.put("com.htc.launcher", HtcOriginalDeskTop.class);
        SUPPORTED.put("com.huawei.android.launcher", HuaWeiOriginalDesktop.class);
        SUPPORTED.put("com.motorola.launcher3", Moto3OriginalDesktop.class);
        SUPPORTED.put("com.oppo.launcher", OppoOriginalDesktop.class);
        SUPPORTED.put("com.sec.android.app.launcher", SamSungS6Desktop.class);
    }

    protected Context context;
    protected Uri contentUri;
    /** This launcher's own app: whether the old desktop held it is noted in {@link #targetComponentFound}. */
    protected ComponentName targetComponent;
    protected boolean targetComponentFound;
    protected boolean oneTapCleanerFound;
    /** The old launcher's folder ids, mapped to the ids of the folders made here. */
    protected final Map<Long, Long> containerIdMap = new HashMap<Long, Long>();
    /** Added to a screen read in the container column (Samsung's layout): the first page the import fills. */
    protected long containerIdOffset;
    /** The first page of this launcher that the moved pages fill. */
    protected int startScreen;
    /** The page shown after the move. */
    protected int importScreen;

    public static void log(String msg) {
        DesktopHelper.logDebug(msg);
    }

    /**
     * Moves the desktop of the default launcher the user had before, when it is a supported one, into this
     * launcher's database. Returns whether anything was moved.
     */
    public static boolean importPreviousDesktop(Context context) {
        String pkg = FeedbackUtils.resolveLauncherPackage(context, new ArrayList<String>(SUPPORTED.keySet()), null);
        Class<? extends OriginalDesktopBase> type = pkg == null ? null : SUPPORTED.get(pkg);
        if (type == null) {
            lastCheckResult = CheckResult.PACKAGE_NAME_CONDITION_FAILED;
            return false;
        }
        OriginalDesktopBase desktop;
        try {
            desktop = type.newInstance();
        } catch (ReflectiveOperationException e) {
            return false;
        }
        desktop.init(context, pkg);
        DesktopHelper.screenId = String.valueOf(desktop.startScreen);
        boolean imported = desktop.isImportNeeded();
        log("import from " + pkg + ": " + lastCheckResult.message);
        return imported;
    }

    void init(Context context, String packageName) {
        this.context = context;
        this.contentUri = Uri.parse("content://" + packageName + ".settings/favorites");
        this.targetComponent = new ComponentName(context, Launcher.class);
        this.startScreen = LauncherHolder.getInstance().getModel().getWorkspaceItems().isEmpty() ? 0
                : LauncherHolder.getInstance().getModel().getPageCount();
        this.containerIdOffset = startScreen;
        this.importScreen = startScreen;
    }

    // ---------------------------------------------------------------- the launcher's layout

    public int[] getFolderTypes() {
        return new int[] {0};
    }

    public int[] getHotseatTypes() {
        return new int[] {1};
    }

    public int[] getWorkspaceTypes() {
        return new int[] {2};
    }

    public int[] getShortcutTypes() {
        return new int[] {4};
    }

    public int[] getDesktopContainerIds() {
        return new int[] {-100};
    }

    public int[] getHotseatContainerIds() {
        return new int[] {-101};
    }

    public int mapItemType(int itemType) {
        if (contains(getFolderTypes(), itemType)) {
            return 0;
        } else if (contains(getHotseatTypes(), itemType)) {
            return 1;
        } else if (contains(getWorkspaceTypes(), itemType)) {
            return 2;
        } else if (contains(getShortcutTypes(), itemType)) {
            return 4;
        }
        return -1;
    }

    /** The container of a moved item in this launcher: the desktop (-100), the dock (-101) or a folder's id. */
    public int mapContainerBack(int originalContainer) {
        return originalContainer;
    }

    public String getIntentColumn() {
        return "intent";
    }

    public String getContainerColumn() {
        return "container";
    }

    @Override
    public String getScreenColumn() {
        return "screen";
    }

    @Override
    public String getAppWidgetProviderColumnName() {
        return "appWidgetProvider";
    }

    @Override
    public String getFirstExtraColumnName() {
        return null;
    }

    @Override
    public String getSecondExtraColumnName() {
        return null;
    }

    // ---------------------------------------------------------------- the import

    /** Whether the whole desktop is moved; otherwise only the dock. */
    protected boolean shouldImportAll() {
        return LauncherApplication.isMoveModeAll();
    }

    /**
     * Moves the dock (the containers of {@link #getHotseatContainerIds()}) with the apps of its folders; true when
     * something was moved.
     */
    public boolean isImportNeeded() {
        int[] ids = getHotseatContainerIds();
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            args[i] = String.valueOf(ids[i]);
        }
        String marks = TextUtils.join(",", java.util.Collections.nCopies(ids.length, "?"));
        List<String> allArgs = new ArrayList<String>(Arrays.asList(args));
        allArgs.addAll(readFolderIds(getContainerColumn() + " IN (" + marks + ")", args));
        marks = TextUtils.join(",", java.util.Collections.nCopies(allArgs.size(), "?"));
        return importItems(getContainerColumn() + " IN (" + marks + ")",
                allArgs.toArray(new String[allArgs.size()]));
    }

    /** The ids of the folders among the rows that the selection picks. */
    private List<String> readFolderIds(String selection, String[] selectionArgs) {
        List<String> folderIds = new ArrayList<String>();
        Cursor c;
        try {
            c = context.getContentResolver().query(contentUri, null, selection, selectionArgs, null);
        } catch (RuntimeException e) {
            logException(e, "readFolderIds:");
            return folderIds;
        }
        if (c == null) {
            return folderIds;
        }
        try {
            ItemColumnIndices columns = new ItemColumnIndices(c, this);
            while (c.moveToNext()) {
                if (mapItemType(c.getInt(columns.itemTypeColumn)) == 2) {
                    folderIds.add(String.valueOf(c.getLong(columns.idColumn)));
                }
            }
        } catch (IllegalArgumentException e) {
            logException(e, "readFolderIds:");
        } finally {
            c.close();
        }
        return folderIds;
    }

    /** The other launcher's desktop shows first at its default page; here the import's first page. */
    protected void applyDefaultScreen(int defaultScreen) {
        importScreen = startScreen + defaultScreen;
    }

    /**
     * Reads the rows of the other launcher that the selection picks (all with an empty one) and adds them to this
     * launcher's database: folders first, so that the apps in them find their new folder. True when something was
     * added.
     */
    public boolean importItems(String selection, String[] selectionArgs) {
        Cursor c;
        try {
            c = context.getContentResolver().query(contentUri, null,
                    TextUtils.isEmpty(selection) ? null : selection, selectionArgs, null);
        } catch (RuntimeException e) {
            c = null;
            logException(e, "importItems:");
        }
        if (c == null) {
            lastCheckResult = CheckResult.PROVIDER_CONDITION_FAILED;
            return false;
        }
        List<ItemInfo> moved = new ArrayList<ItemInfo>();
        try {
            ItemColumnIndices columns = new ItemColumnIndices(c, this);
            PackageManager pm = context.getPackageManager();
            List<Long> screens = new ArrayList<Long>(readScreens(c, columns));
            applyDefaultScreen(0);
            // folders first
            c.moveToPosition(-1);
            while (c.moveToNext()) {
                if (mapItemType(c.getInt(columns.itemTypeColumn)) == 2) {
                    FolderInfo folder = parseFolderItem(c, columns, 2);
                    long originalId = folder.id;
                    if (place(folder, c, columns, screens)) {
                        folder.id = ItemInfo.NO_ID;
                        LauncherModel.addItemToDatabase(context, folder, folder.container, folder.screenId,
                                folder.cellX, folder.cellY);
                        containerIdMap.put(originalId, folder.id);
                        moved.add(folder);
                    }
                }
            }
            c.moveToPosition(-1);
            while (c.moveToNext()) {
                int type = mapItemType(c.getInt(columns.itemTypeColumn));
                if (type == 4) {
                    MoveAppWidgetInfo widget = parseWidgetItem(c, columns);
                    if (widget != null && place(widget, c, columns, screens)) {
                        LauncherModel.addItemToDatabase(context, widget, widget.container, widget.screenId,
                                widget.cellX, widget.cellY);
                        WidgetIconReport.increaseCount();
                        WidgetIconReport.reportWidgetIcon(widget);
                        moved.add(widget);
                    }
                    continue;
                }
                if (type != 0 && type != 1) {
                    continue;
                }
                ShortcutInfo info = parseApplicationItem(c, context, columns, pm, type);
                if (info != null && place(info, c, columns, screens)) {
                    info.id = ItemInfo.NO_ID;
                    LauncherModel.addItemToDatabase(context, info, info.container, info.screenId, info.cellX,
                            info.cellY);
                    moved.add(info);
                }
            }
        } catch (IllegalArgumentException e) {
            // a column the layout needs is missing: not a launcher table this importer can read
            logException(e, "importItems:");
            lastCheckResult = CheckResult.PROVIDER_CONDITION_FAILED;
            return false;
        } finally {
            c.close();
            WidgetIconReport.flushIconCount();
        }
        lastCheckResult = moved.isEmpty() ? CheckResult.ITEM_COUNT_CONDITION_FAILED : CheckResult.SUCCESS;
        return !moved.isEmpty();
    }

    /** The distinct screens of the desktop rows, in order: the n-th becomes page startScreen + n here. */
    private Set<Long> readScreens(Cursor c, ItemColumnIndices columns) {
        Set<Long> screens = new TreeSet<Long>();
        if (columns.screenColumn < 0) {
            return screens;
        }
        while (c.moveToNext()) {
            if (contains(getDesktopContainerIds(), c.getInt(columns.containerColumn))) {
                screens.add(c.getLong(columns.screenColumn));
            }
        }
        return screens;
    }

    /**
     * Puts a parsed item at its place here: the dock keeps its cell, a desktop item goes to the page of its screen,
     * an item of a folder into the folder made for it. False when its folder was not moved.
     */
    protected boolean place(ItemInfo item, Cursor c, ItemColumnIndices columns, List<Long> screens) {
        if (item.container == ItemInfo.CONTAINER_HOTSEAT) {
            item.screenId = item.cellX;
            item.cellY = 0;
        } else if (item.container == ItemInfo.CONTAINER_DESKTOP) {
            long screen = columns.screenColumn < 0 ? 0 : c.getLong(columns.screenColumn);
            item.screenId = startScreen + Math.max(0, screens.indexOf(screen));
        } else {
            Long folderId = containerIdMap.get(item.container);
            if (folderId == null) {
                return false;
            }
            item.container = folderId;
        }
        return true;
    }

    public ShortcutInfo parseApplicationItem(Cursor c, Context context, ItemColumnIndices columnIndex,
            PackageManager packageManager, int defaultAppType) {
        String uri = c.getString(c.getColumnIndexOrThrow(getIntentColumn()));
        Intent intent;
        try {
            intent = uri == null ? null : Intent.parseUri(uri, 0);
        } catch (URISyntaxException e) {
            logException(e, "parseApplicationItem:");
            return null;
        }
        if (intent == null) {
            return null;
        }
        ComponentName component = parseComponent(uri);
        if (component != null && (isExcludedComponent(component)
                || shouldSkipItem(intent, component, packageManager, defaultAppType))) {
            return null;
        }
        if (component != null && !targetComponentFound) {
            targetComponentFound = component.compareTo(targetComponent) == 0;
        }
        if (component != null && !oneTapCleanerFound) {
            oneTapCleanerFound = "com.alterel.boost.onetap.OneTapCleanerActivity".equals(component.getClassName());
        }
        ShortcutInfo info = new ShortcutInfo();
        info.intent = intent;
        info.title = c.getString(columnIndex.titleColumn);
        info.id = c.getLong(columnIndex.idColumn);
        info.itemType = defaultAppType;
        info.appType = defaultAppType;
        info.container = mapContainer(c.getInt(columnIndex.containerColumn));
        info.cellX = c.getInt(columnIndex.cellXColumn);
        info.cellY = c.getInt(columnIndex.cellYColumn);
        info.spanX = 1;
        info.spanY = 1;
        info.iconResource.packageName = c.getString(columnIndex.iconPackageColumn);
        info.iconResource.resourceName = c.getString(columnIndex.iconResourceColumn);
        info.setIcon(getIconFromCursor(c, columnIndex.iconColumn));
        return info;
    }

    public FolderInfo parseFolderItem(Cursor c, ItemColumnIndices columnIndex, int defaultAppType) {
        FolderInfo folder = new FolderInfo();
        folder.title = c.getString(columnIndex.titleColumn);
        // the phone maker's launcher may store a folder's title as a key of its own
        LabelResolver labels = LabelResolverFactory.createResolver(Build.MANUFACTURER);
        if (labels != null) {
            folder.title = labels.resolve(c.getString(columnIndex.titleColumn));
        }
        if (TextUtils.isEmpty(folder.title)) {
            folder.title = context.getString(R.string.unnamed_folder_aliases);
        }
        folder.id = c.getLong(columnIndex.idColumn);
        folder.appType = defaultAppType;
        folder.container = mapContainer(c.getInt(columnIndex.containerColumn));
        folder.cellX = c.getInt(columnIndex.cellXColumn);
        folder.cellY = c.getInt(columnIndex.cellYColumn);
        return folder;
    }

    /**
     * A widget row becomes a placeholder for its widget at the same place and size (customitem.MoveAppWidgetInfo);
     * null when its provider is not installed here.
     */
    public MoveAppWidgetInfo parseWidgetItem(Cursor c, ItemColumnIndices columnIndex) {
        String provider = columnIndex.appWidgetProviderColumn < 0 ? null
                : c.getString(columnIndex.appWidgetProviderColumn);
        MoveAppWidgetInfo widget = provider == null ? null : MoveAppWidgetInfo.forProvider(context,
                columnIndex.appWidgetIdColumn < 0 ? -1 : c.getInt(columnIndex.appWidgetIdColumn),
                ComponentName.unflattenFromString(provider));
        if (widget != null) {
            widget.container = mapContainer(c.getInt(columnIndex.containerColumn));
            widget.cellX = c.getInt(columnIndex.cellXColumn);
            widget.cellY = c.getInt(columnIndex.cellYColumn);
            widget.spanX = c.getInt(columnIndex.spanXColumn);
            widget.spanY = c.getInt(columnIndex.spanYColumn);
        }
        return widget;
    }

    /** The other launcher's container as this launcher's: its desktop and dock ids, or a folder's old id. */
    private long mapContainer(int container) {
        if (contains(getDesktopContainerIds(), container)) {
            return ItemInfo.CONTAINER_DESKTOP;
        } else if (contains(getHotseatContainerIds(), container)) {
            return ItemInfo.CONTAINER_HOTSEAT;
        }
        return mapContainerBack(container);
    }

    public ComponentName parseComponent(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            return Intent.parseUri(str, 0).getComponent();
        } catch (URISyntaxException e) {
            logException(e, "parseComponent:");
        }
        return null;
    }

    /** Launchers themselves are not moved onto the desktop; this launcher's one-tap cleaner shortcut is. */
    protected boolean isExcludedComponent(ComponentName component) {
        return excludedPackages.contains(component.getPackageName()) && !component.equals(targetComponent)
                && !"com.alterel.boost.onetap.OneTapCleanerActivity".equals(component.getClassName());
    }

    /** An app (kind 0) whose activity is not installed here is left out. */
    protected boolean shouldSkipItem(Intent intent, ComponentName component, PackageManager packageManager,
            int appType) {
        return appType == 0 && packageManager.resolveActivity(intent, 0) == null;
    }

    protected Bitmap getIconFromCursor(Cursor c, int iconColumn) {
        if (iconColumn < 0 || c.isNull(iconColumn)) {
            return null;
        }
        byte[] data = c.getBlob(iconColumn);
        try {
            return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (RuntimeException e) {
            return null;
        }
    }

    protected void logException(Exception e, String where) {
        log(where + " " + e);
    }

    protected static boolean contains(int[] values, int value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }
}
