package com.telbenex.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.LayoutInflater;
import com.telbenex.business.sdk.SearchSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The launcher's home screen: the pages of app icons and folders, the page indicator and the dock. The items come
 * from the {@link LauncherModel}; tapping an icon starts its app, tapping a folder opens it.
 */
public class Launcher extends Activity implements LauncherModel.Callbacks, GLView.OnClickListener,
        GLView.OnLongClickListener {
    private static final String TAG = "Launcher";

    /** Whether the launcher is the default home app, as the settings last found. */
    public static final AtomicBoolean defaultHome = new AtomicBoolean(false);
    public static final AtomicBoolean isDefaultLauncher = defaultHome;

    private LayoutInflater inflater;
    private DragLayer dragLayer;
    private Workspace workspace;
    private Hotseat hotseat;
    private PageIndicator pageIndicator;
    private LauncherModel model;
    private boolean paused = true;
    private boolean binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LauncherHolder holder = LauncherHolder.getInstance();
        holder.setLauncher(this);
        model = holder.getModel();

        inflater = LayoutInflater.from(this);
        dragLayer = (DragLayer) inflater.inflate(R.layout.launcher, null);
        workspace = (Workspace) dragLayer.findViewById(R.id.workspace);
        hotseat = (Hotseat) dragLayer.findViewById(R.id.hotseat);
        pageIndicator = (PageIndicator) dragLayer.findViewById(R.id.page_indicator);
        workspace.setup(this);
        workspace.setPageIndicator(pageIndicator);

        Hotseat.enabled = true;
        hotseat.applySetting();
        setContentView(dragLayer);

        model.startLoader(this, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        model.setCallbacks(null);
        LauncherHolder.getInstance().clearLauncher(this);
    }

    /** Home pressed while the launcher is in front: back to the first page. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Intent.ACTION_MAIN.equals(intent.getAction()) && !paused) {
            workspace.moveToDefaultScreen(true);
        }
    }

    @Override
    public void onBackPressed() {
        // The home screen is the bottom of the stack: back leaves it where it is.
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    // ---------------------------------------------------------------- views

    public Workspace getWorkspace() {
        return workspace;
    }

    public GLView getWorkspaceView() {
        return workspace;
    }

    public Hotseat getHotseat() {
        return hotseat;
    }

    public DragLayer getDragLayer() {
        return dragLayer;
    }

    public GLView getRootLayout() {
        return dragLayer;
    }

    /** No drag starts while the pages move or the launcher is paused. */
    public boolean isDragBlocked() {
        return paused || workspace.isPageMoving() || workspace.isSwitchingState();
    }

    /** A drag ended: the drop bar and the pages' marks go. */
    public void clearDragState() {
        for (CellLayout layout : getAllLayouts()) {
            layout.setDragIndicator(false, false);
        }
    }

    public PageIndicator getPageIndicator() {
        return pageIndicator;
    }

    public LauncherModel getModel() {
        return model;
    }

    public LayoutInflater getGLLayoutInflater() {
        return inflater;
    }

    public LayoutInflater getGLInflater() {
        return inflater;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public GLView findGLViewById(int id) {
        return (GLView) dragLayer.findViewById(id);
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isWorkspaceShowing() {
        return workspace.getVisibility() == View.VISIBLE;
    }

    /** What the launcher is doing now, for the screens that must not interrupt it. */
    public class StateController {
        /** The pages move or switch state. */
        public boolean isBusy() {
            return workspace.isPageMoving() || workspace.isSwitchingState();
        }
    }

    private final StateController stateController = new StateController();

    public StateController getStateController() {
        return stateController;
    }

    /** No dialog shows over the launcher while it is not in front. */
    public boolean isDialogBlocked() {
        return paused;
    }

    private boolean folderOpen;
    private boolean allAppsVisible;
    private boolean editMode;

    /** A folder is open over the pages. */
    public boolean isFolderOpen() {
        return folderOpen;
    }

    public void setFolderOpening(boolean opening) {
        folderOpen = opening;
    }

    public void onFolderClosed() {
        folderOpen = false;
        updateState();
    }

    public boolean isAllAppsVisible() {
        return allAppsVisible;
    }

    /** The pages are being edited (screen manager, widgets added). */
    public boolean isInEditMode() {
        return editMode;
    }

    /** Something over the home screen closed: the launcher looks again at what is showing. */
    public void updateState() {
        workspace.setScrollingEnabled(true);
    }

    /** The home-screen pages, the panel the user swipes. */
    public Workspace getPanelView() {
        return workspace;
    }

    /** The home screen is in front and its pages show. */
    public boolean isLauncherVisible() {
        return !paused && isWorkspaceShowing();
    }

    private final ArrayList<SearchSdk.SearchCallback> searchListeners = new ArrayList<SearchSdk.SearchCallback>();

    /** Told of the launcher's search events while registered (e.g. a dialog that gives way to a search). */
    public void addSearchListener(SearchSdk.SearchCallback listener) {
        if (listener != null && !searchListeners.contains(listener)) {
            searchListeners.add(listener);
        }
    }

    public void removeSearchListener(SearchSdk.SearchCallback listener) {
        searchListeners.remove(listener);
    }

    // ---------------------------------------------------------------- binding

    @Override
    public void startBinding() {
        binding = true;
        workspace.removeAllPages();
        hotseat.resetLayout();
    }

    @Override
    public void bindItems(List<ItemInfo> items) {
        for (ItemInfo item : items) {
            bindItem(item);
        }
    }

    @Override
    public void finishBindingItems() {
        if (workspace.getPageCount() == 0) {
            workspace.addPage();
        }
        workspace.setCurrentPage(Math.min(workspace.getCurrentPage(), workspace.getPageCount() - 1));
        binding = false;
    }

    @Override
    public void bindAppsAdded(List<ShortcutInfo> added) {
        for (ShortcutInfo info : added) {
            bindItem(info);
        }
    }

    /** Apps were removed: their icons leave the pages, the dock and the folders. */
    @Override
    public void bindAppsRemoved(ArrayList<String> packages, ArrayList<AppInfo2> apps, boolean permanent,
            boolean animate, boolean dirty) {
        ArrayList<CellLayout> layouts = getAllLayouts();
        for (CellLayout layout : layouts) {
            ShortcutAndWidgetContainer c = layout.getChildContainer();
            for (int i = c.getChildCount() - 1; i >= 0; i--) {
                GLView child = c.getChildAt(i);
                Object tag = child.getTag();
                if (tag instanceof ShortcutInfo && packages.contains(((ShortcutInfo) tag).getPackageName())
                        && ((ShortcutInfo) tag).itemType == ItemInfo.ITEM_TYPE_APPLICATION) {
                    layout.removeView(child);
                } else if (child instanceof FolderIcon) {
                    ((FolderIcon) child).updatePreview();
                }
            }
        }
    }

    /**
     * Items changed outside a drag: the folders of removedFolders leave the home screen and the new shortcuts are
     * shown where they were placed.
     */
    public void bindItemsUpdated(ArrayList<Long> removedFolders, ArrayList<ShortcutInfo> added,
            ArrayList<ShortcutInfo> updated, ArrayList<ShortcutInfo> removed, boolean animate) {
        if (removedFolders != null) {
            for (CellLayout layout : getAllLayouts()) {
                ShortcutAndWidgetContainer c = layout.getChildContainer();
                for (int i = c.getChildCount() - 1; i >= 0; i--) {
                    Object tag = c.getChildAt(i).getTag();
                    if (tag instanceof FolderInfo && removedFolders.contains(((FolderInfo) tag).id)) {
                        layout.removeView(c.getChildAt(i));
                    }
                }
            }
        }
        if (removed != null) {
            for (ShortcutInfo info : removed) {
                removeItemView(info);
            }
        }
        if (added != null) {
            for (ShortcutInfo info : added) {
                bindItem(info);
            }
        }
        if (updated != null) {
            for (ShortcutInfo info : updated) {
                removeItemView(info);
                bindItem(info);
            }
        }
    }

    private ArrayList<CellLayout> getAllLayouts() {
        ArrayList<CellLayout> layouts = new ArrayList<CellLayout>();
        for (int i = 0; i < workspace.getPageCount(); i++) {
            layouts.add(workspace.getScreenWithId(i));
        }
        layouts.add(hotseat.getLayout());
        return layouts;
    }

    /** Removes the view of an item from the page or dock it is on. */
    public void removeItemView(ItemInfo info) {
        for (CellLayout layout : getAllLayouts()) {
            ShortcutAndWidgetContainer c = layout.getChildContainer();
            for (int i = c.getChildCount() - 1; i >= 0; i--) {
                if (c.getChildAt(i).getTag() == info) {
                    layout.removeView(c.getChildAt(i));
                    return;
                }
            }
        }
    }

    /** A folder left the home screen: its icon goes. */
    public void removeFolder(FolderInfo folder) {
        removeItemView(folder);
    }

    /** The layout an item sits in: a page, or the dock. */
    public CellLayout getCellLayout(long container, int screenId) {
        if (container == ItemInfo.CONTAINER_HOTSEAT) {
            return hotseat.getLayout();
        }
        return workspace.getOrCreatePage(Math.max(0, screenId));
    }

    /** Shows an item of a page or the dock; items in folders are shown by their folder. */
    void bindItem(ItemInfo item) {
        if (item.container != ItemInfo.CONTAINER_DESKTOP && item.container != ItemInfo.CONTAINER_HOTSEAT) {
            return;
        }
        GLView view = createItemView(item);
        if (view == null) {
            return;
        }
        CellLayout layout = getCellLayout(item.container, item.screenId);
        CellLayout.LayoutParams lp = new CellLayout.LayoutParams(item.cellX, item.cellY, item.spanX, item.spanY);
        if (!layout.addViewToCellLayout(view, -1, -1, lp, true)) {
            Log.w(TAG, "item outside its layout: " + item);
        }
    }

    GLView createItemView(ItemInfo item) {
        ThemeResolver resolver = LauncherHolder.getInstance().getThemeResolver();
        if (item instanceof FolderInfo) {
            FolderIcon icon = FolderIcon.fromInfo(this, (FolderInfo) item, resolver);
            icon.setOnClickListener(this);
            icon.setOnLongClickListener(this);
            return icon;
        }
        if (item instanceof ShortcutInfo) {
            BubbleTextView view = (BubbleTextView) inflater.inflate(R.layout.application, null, false);
            view.applyFromShortcutInfo((ShortcutInfo) item, resolver);
            if (item.container == ItemInfo.CONTAINER_HOTSEAT && !Hotseat.appNameSupported) {
                view.setText("");
            }
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            return view;
        }
        return null;
    }

    /** The icon size or theme changed: every icon is drawn again. */
    public void refreshIcons() {
        ThemeResolver resolver = LauncherHolder.getInstance().getThemeResolver();
        for (CellLayout layout : getAllLayouts()) {
            ShortcutAndWidgetContainer c = layout.getChildContainer();
            for (int i = 0; i < c.getChildCount(); i++) {
                GLView child = c.getChildAt(i);
                if (child instanceof FolderIcon) {
                    ((FolderIcon) child).updatePreview();
                } else if (child instanceof BubbleTextView && child.getTag() instanceof ShortcutInfo) {
                    ShortcutInfo info = (ShortcutInfo) child.getTag();
                    info.setIconBitmap(null);
                    ((BubbleTextView) child).applyFromShortcutInfo(info, resolver);
                }
            }
        }
    }

    // ---------------------------------------------------------------- actions

    @Override
    public void onClick(GLView v) {
        Object tag = v.getTag();
        if (tag instanceof ShortcutInfo) {
            startActivitySafely(((ShortcutInfo) tag).intent, tag);
        }
    }

    /** A long press on an icon or folder starts dragging it. */
    @Override
    public boolean onLongClick(GLView v) {
        return false;
    }

    // ---------------------------------------------------------------- folders

    /**
     * An icon dropped on another makes a folder in that cell, with the two of them; the folder is named after the
     * apps' common category, or "Folder".
     */
    FolderInfo createFolder(CellLayout layout, GLView target, ShortcutInfo dropped, GLView droppedView) {
        ShortcutInfo under = (ShortcutInfo) target.getTag();
        FolderInfo folder = new FolderInfo();
        folder.title = getString(R.string.unnamed_folder_aliases);
        folder.container = under.container;
        folder.screenId = under.screenId;
        folder.cellX = under.cellX;
        folder.cellY = under.cellY;
        LauncherModel model = LauncherHolder.getInstance().getModel();
        model.addItem(folder);
        layout.removeView(target);
        removeDraggedView(droppedView);
        moveIntoFolder(folder, under, 0);
        moveIntoFolder(folder, dropped, 1);
        bindItem(folder);
        return folder;
    }

    /** An icon dropped on a folder joins it at the end. */
    void addToFolder(FolderInfo folder, ShortcutInfo item, GLView itemView) {
        removeDraggedView(itemView);
        moveIntoFolder(folder, item, folder.items.size());
    }

    private void removeDraggedView(GLView view) {
        if (view != null && view.getParent() instanceof ShortcutAndWidgetContainer) {
            ((CellLayout) ((GLView) view.getParent()).getParent()).removeView(view);
        }
    }

    private void moveIntoFolder(FolderInfo folder, ShortcutInfo item, int rank) {
        item.container = folder.id;
        item.screenId = 0;
        item.cellX = rank % Folder.COLUMNS;
        item.cellY = rank / Folder.COLUMNS;
        LauncherHolder.getInstance().getModel().updateItem(item);
        folder.addItem(item);
    }

    /** The folder goes and its apps go back to free cells of the pages. */
    public void dissolveFolder(FolderInfo folder) {
        ArrayList<ShortcutInfo> items;
        synchronized (folder.items) {
            items = new ArrayList<ShortcutInfo>(folder.items);
        }
        removeFolderFromWorkspace(folder);
        LauncherModel model = LauncherHolder.getInstance().getModel();
        for (ShortcutInfo item : items) {
            item.id = ItemInfo.NO_ID;
            model.placeInFreeCell(item);
            model.addItem(item);
            bindItem(item);
        }
    }

    /** The folder and the icons in it leave the home screen and the database. */
    public void removeFolderFromWorkspace(FolderInfo folder) {
        folder.removeFromWorkspace(this, null);
    }

    /** Starts the app of an icon; false (and a message) when it can't be started. */
    public boolean startActivitySafely(Intent intent, Object tag) {
        if (intent == null) {
            return false;
        }
        try {
            startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Unable to launch " + intent + " for " + tag, e);
            return false;
        }
    }
}
