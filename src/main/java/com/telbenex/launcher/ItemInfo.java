package com.telbenex.launcher;

import android.content.ContentValues;
import android.content.Intent;

import com.cmcm.gl.view.GLView;

/**
 * An item on the home screen: an app shortcut, a folder or a custom item. Its place is a cell of a page (container
 * -100) or of the dock (container -101), or a position inside a folder (container = the folder's id).
 */
public class ItemInfo {
    public static final long NO_ID = -1;
    public static final long CONTAINER_DESKTOP = -100;
    public static final long CONTAINER_HOTSEAT = -101;
    /** The hidden-apps folder, which is on no page. */
    public static final long CONTAINER_HIDDEN = -102;

    public static final int ITEM_TYPE_APPLICATION = 0;
    public static final int ITEM_TYPE_SHORTCUT = 1;
    public static final int ITEM_TYPE_FOLDER = 2;
    public static final int ITEM_TYPE_APPWIDGET = 4;
    public static final int ITEM_TYPE_CUSTOM = 101;

    public long id = NO_ID;
    public int itemType;
    /** The kind an imported item had in the launcher it came from (move.*OriginalDesktop). */
    public int appType;
    public int itemFlags;
    public long container = NO_ID;
    public int screenId = -1;
    public int cellX = -1;
    public int cellY = -1;
    public int spanX = 1;
    public int spanY = 1;
    public int[] dropPos = null;
    public CharSequence title;
    public String category;
    public boolean isCustomShortcut;
    /** The item's rank where items are listed by priority (search suggestions): lower first. */
    public int sortOrder;

    public ItemInfo() {
    }

    public ItemInfo(ItemInfo info) {
        copyFrom(info);
    }

    public void copyFrom(ItemInfo info) {
        id = info.id;
        itemType = info.itemType;
        itemFlags = info.itemFlags;
        container = info.container;
        screenId = info.screenId;
        cellX = info.cellX;
        cellY = info.cellY;
        spanX = info.spanX;
        spanY = info.spanY;
        title = info.title;
        category = info.category;
        isCustomShortcut = info.isCustomShortcut;
        sortOrder = info.sortOrder;
    }

    public Intent getIntent() {
        return null;
    }

    public boolean isInFolder() {
        return container >= 0;
    }

    public boolean isInHotseat() {
        return container == CONTAINER_HOTSEAT;
    }

    /** The row written to the favorites table; the title is written by the types that have one. */
    public void fillContentValues(ContentValues values) {
        values.put("itemType", itemType);
        values.put("container", container);
        values.put("screen", screenId);
        values.put("cellX", cellX);
        values.put("cellY", cellY);
        values.put("spanX", spanX);
        values.put("spanY", spanY);
        values.put("itemFlags", itemFlags);
        if (category != null) {
            values.put("category", category);
        }
    }

    void release() {
    }

    @Override
    public String toString() {
        return "Item(id=" + id + " type=" + itemType + " container=" + container + " screen=" + screenId
                + " cellX=" + cellX + " cellY=" + cellY + " spanX=" + spanX + " spanY=" + spanY + ")";
    }

    /** One item of a drag: the item, its view, the layout it left and its cell there. */
    public static class ItemDragInfo {
        public ItemInfo info;
        public GLView view;
        public CellLayout fromLayout;
        public DragViewBase dragView;
        public CellLayout.LayoutParams layoutParams;
        public int cellX = -1;
        public int cellY = -1;

        public ItemDragInfo(ItemInfo info, GLView view, CellLayout fromLayout, DragViewBase dragView) {
            this.info = info;
            this.view = view;
            this.fromLayout = fromLayout;
            this.dragView = dragView;
        }
    }
}
