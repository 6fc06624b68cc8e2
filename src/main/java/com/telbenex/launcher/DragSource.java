package com.telbenex.launcher;

import com.cmcm.gl.view.GLView;

import java.util.List;

/**
 * A place items are dragged from: the pages and dock, a folder.
 */
public interface DragSource {

    /**
     * The drag ended: on target (null when none), with success when the target took the items; otherwise the
     * source puts them back.
     */
    void onDropCompleted(GLView target, DropTarget.DragObject d, boolean isFlingToDelete, boolean success,
            int reason);

    /** The copies of the other dragged items' icons that trail the dragged view; null for none. */
    List<DragViewShadow> createShadows(DropTarget.DragObject d, GLView dragInstance,
            List<ItemInfo.ItemDragInfo> items);
}
