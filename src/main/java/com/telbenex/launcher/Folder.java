package com.telbenex.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.widget.GLFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * An open folder: its icons in a grid of four columns. It follows the changes of its {@link FolderInfo}. While it
 * is open it is a drop target: an icon dropped on it joins it. The hidden-apps folder and the app drawer's folder
 * are folders too (initializeAsHide, initializeAsAux).
 */
public class Folder extends GLFrameLayout implements FolderInfo.FolderListener, DropTarget {
    public static final int COLUMNS = 4;
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_HIDE = 1;
    private static final int TYPE_AUX = 2;

    /** Told of drags over the folder and of changes of its icons (the page that holds it). */
    public interface FolderStateListener {
        void onDragStart();

        void onDragEnd();

        void onItemsChanged();

        boolean shouldUpdateLayout();
    }

    private Launcher launcher;
    private FolderInfo info;
    private final CellLayout content;
    private int type = TYPE_NORMAL;
    private FolderStateListener stateListener;
    private ScrollHelper scrollHelper;
    private ThemeResolver iconCache;
    private boolean dissolving;
    private int state;

    public Folder(Context context) {
        this(context, null);
    }

    public Folder(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new CellLayout(context);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static Folder create(Launcher launcher) {
        Folder folder = new Folder(launcher);
        folder.launcher = launcher;
        return folder;
    }

    public void setFolderInfo(FolderInfo info) {
        if (this.info != null) {
            this.info.removeListener(this);
        }
        this.info = info;
        info.addListener(this);
        rebuild();
    }

    public FolderInfo getInfo() {
        return info;
    }

    public FolderInfo getFolderInfo() {
        return info;
    }

    public CellLayout getContent() {
        return content;
    }

    public int getItemCount() {
        return info == null ? 0 : info.items.size();
    }

    public int getItemViewCount() {
        return content.getChildContainer().getChildCount();
    }

    public GLView getItemViewAt(int index) {
        return content.getChildContainer().getChildAt(index);
    }

    /** The icons again, in the order picked in the folder's menu (FolderSortManager), four a row. */
    public void rebuild() {
        content.removeAllItems();
        if (info == null) {
            return;
        }
        List<ShortcutInfo> items;
        synchronized (info.items) {
            items = new ArrayList<ShortcutInfo>(info.items);
        }
        com.telbenex.launcher.folder.FolderSortManager.getInstance().sort(items);
        int rows = Math.max(1, (items.size() + COLUMNS - 1) / COLUMNS);
        content.setGridSize(COLUMNS, rows);
        for (int i = 0; i < items.size(); i++) {
            GLView view = launcher == null ? null : launcher.createItemView(items.get(i));
            if (view != null) {
                content.addViewToCellLayout(view, -1, -1, new CellLayout.LayoutParams(i % COLUMNS, i / COLUMNS, 1, 1),
                        true);
            }
        }
    }

    public void initializeAsHide() {
        type = TYPE_HIDE;
    }

    public void initializeAsAux() {
        type = TYPE_AUX;
    }

    /** The icons' drawings the folder shares with the home screen. */
    public void setBadgeCache(ThemeResolver iconCache) {
        this.iconCache = iconCache;
    }

    public void setStateListener(FolderStateListener listener) {
        stateListener = listener;
    }

    public void setScrollHelper(ScrollHelper scrollHelper) {
        this.scrollHelper = scrollHelper;
    }

    public ShortcutAndWidgetContainer getContainer() {
        return content.getChildContainer();
    }

    /** The folder's icon on the home screen, or null. */
    public FolderIcon getFolderView() {
        if (info == null) {
            return null;
        }
        for (FolderInfo.FolderListener listener : new ArrayList<FolderInfo.FolderListener>(info.listeners)) {
            if (listener instanceof FolderIcon) {
                return (FolderIcon) listener;
            }
        }
        return null;
    }

    public void refresh() {
        rebuild();
    }

    /** The bottom of the icons, in the coordinates of the folder's parent. */
    public int getContentBottom() {
        return getTop() + content.getBottom();
    }

    public int getContentHeight() {
        return content.getHeight();
    }

    /** The folder is being dissolved: its icons go back to the pages. */
    public void setDissolving(boolean dissolving) {
        this.dissolving = dissolving;
    }

    /** 0 open, 1 closing. */
    public void setState(int state) {
        this.state = state;
    }

    /** The open folders close. */
    public void closeFolder() {
        setState(1);
        if (launcher != null && launcher.getFolderController() != null) {
            launcher.getFolderController().toggleFolderAnimation(true);
        }
    }

    /** The folder apps are added to (the apps picker adds to this one). */
    public FolderInfo getAddAppsTarget() {
        return info;
    }

    public void onAddAppsStarted() {
        if (stateListener != null) {
            stateListener.onItemsChanged();
        }
    }

    /** Opens the apps picker for this folder. */
    public void startAddApps() {
        if (launcher != null) {
            launcher.showAddLocalAppDialog(getAddAppsTarget());
            onAddAppsStarted();
        }
    }

    // ---------------------------------------------------------------- drop target

    @Override
    public boolean isDropEnabled() {
        return info != null && isShown();
    }

    @Override
    public void onDragEnter(DragObject d) {
        if (stateListener != null) {
            stateListener.onDragStart();
        }
    }

    @Override
    public void onDragOver(DragObject d) {
        if (scrollHelper != null) {
            scrollHelper.onDragOver(d.targetY);
        }
    }

    @Override
    public void onDragExit(DragObject d) {
        if (stateListener != null) {
            stateListener.onDragEnd();
        }
    }

    /** An app icon from elsewhere joins the folder. */
    @Override
    public boolean acceptDrop(DragObject d) {
        return d.info instanceof ShortcutInfo && !(d.info instanceof FolderInfo) && info != null
                && ((ShortcutInfo) d.info).container != info.id;
    }

    @Override
    public boolean handleDrop(DragObject d) {
        return false;
    }

    @Override
    public void onDrop(DragObject d) {
        if (launcher != null) {
            launcher.addToFolder(info, (ShortcutInfo) d.info, null);
        }
        if (stateListener != null) {
            stateListener.onDragEnd();
        }
    }

    @Override
    public void completeDrop(DragController controller, DragObject d, DropTarget target) {
    }

    /** The folder left the home screen (dissolved or deleted). */
    public void onRemovedFromWorkspace() {
        if (info != null) {
            info.removeListener(this);
        }
        if (getParent() instanceof GLView) {
            ((GLView) getParent()).removeView(this);
        }
    }

    @Override
    public void onItemsAdded(List<ShortcutInfo> shortcutInfos) {
        rebuild();
    }

    @Override
    public void onItemsRemoved(List<ShortcutInfo> shortcutInfos) {
        rebuild();
    }

    @Override
    public void onItemAdded(ShortcutInfo shortcutInfo) {
        rebuild();
    }

    @Override
    public void onItemRemoved(ShortcutInfo shortcutInfo) {
        rebuild();
    }

    @Override
    public void onItemsChanged() {
    }

    @Override
    public void onOpened() {
    }

    @Override
    public void onClosed() {
    }

    @Override
    public void onTitleChanged(CharSequence title) {
    }
}
