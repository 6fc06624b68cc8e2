package com.telbenex.launcher;

import android.content.Context;
import android.util.AttributeSet;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.widget.GLFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * An open folder: its icons in a grid of four columns. It follows the changes of its {@link FolderInfo}.
 */
public class Folder extends GLFrameLayout implements FolderInfo.FolderListener {
    public static final int COLUMNS = 4;

    private Launcher launcher;
    private FolderInfo info;
    private final CellLayout content;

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

    /** The icons again, in the folder's order, four a row. */
    public void rebuild() {
        content.removeAllItems();
        if (info == null) {
            return;
        }
        List<ShortcutInfo> items;
        synchronized (info.items) {
            items = new ArrayList<ShortcutInfo>(info.items);
        }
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
