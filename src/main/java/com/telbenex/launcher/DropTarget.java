package com.telbenex.launcher;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A place an item can be dropped on: the pages, the dock, a folder, the remove bar.
 */
public interface DropTarget {

    /** The state of a drag, handed to the targets it passes over. */
    class DragObject {
        /** The point of the drag in the target's coordinates. */
        public int targetX = -1;
        public int targetY = -1;
        /** Where the finger holds the dragged view, from its top left corner. */
        public int offsetX = -1;
        public int offsetY = -1;
        public boolean dragComplete;
        public DragView dragView;
        public Object info;
        public DragSource source;
        public DragController controller;
        public boolean isWorkspaceItem;
        /** A target asked to animate the view back before the drag ends. */
        public boolean isCancelRequested;
        public boolean isDropDeferred;
        /** The dragged items by the place each came from (one item, or several chosen ones). */
        public LinkedHashMap<DragSource, ArrayList<ItemInfo.ItemDragInfo>> sourceItemMap =
                new LinkedHashMap<DragSource, ArrayList<ItemInfo.ItemDragInfo>>();
        public ArrayList<ItemInfo.ItemDragInfo> dragItems = new ArrayList<ItemInfo.ItemDragInfo>();
        public ArrayList<DragViewBase> dragViews = new ArrayList<DragViewBase>();
    }

    boolean isDropEnabled();

    /** The target's place, in the coordinates of the drag layer. */
    void getHitRect(Rect outRect);

    void onDragEnter(DragObject d);

    void onDragOver(DragObject d);

    void onDragExit(DragObject d);

    boolean acceptDrop(DragObject d);

    /** A target that finishes the drop by itself answers true; else onDrop follows. */
    boolean handleDrop(DragObject d);

    void onDrop(DragObject d);

    /** The end of a drop the target handled (handleDrop answered true). */
    void completeDrop(DragController controller, DragObject d, DropTarget target);
}
