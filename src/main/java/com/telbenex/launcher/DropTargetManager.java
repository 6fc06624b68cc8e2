package com.telbenex.launcher;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Keeps the items chosen for one drag of several icons, by the place each comes from (source 1 the pages and
 * dock, 2 a folder), and tells its listeners when such a drag starts and ends. While a drag from one source is on,
 * the other source's containers are held (lock, isIntercepted) so they don't open or close under it.
 */
public class DropTargetManager {
    public static final int SOURCE_WORKSPACE = 1;
    public static final int SOURCE_FOLDER = 2;

    /** Told of the multi-item drags and of each item chosen or dropped from them. */
    public interface DragListener {
        void onDragStart(DragResult result);

        void onDragEnd(DragResult result);

        void onItemAdded(DragSource source, ItemInfo.ItemDragInfo item);

        void onItemRemoved(DragSource source, ItemInfo.ItemDragInfo item);
    }

    /** The chosen items of a drag of several icons. */
    public static class DragResult {
        private final int source;
        private final LinkedHashMap<DragSource, ArrayList<ItemInfo.ItemDragInfo>> sourceItemMap =
                new LinkedHashMap<DragSource, ArrayList<ItemInfo.ItemDragInfo>>();

        public DragResult(int source) {
            this.source = source;
        }

        public int getSource() {
            return source;
        }

        public LinkedHashMap<DragSource, ArrayList<ItemInfo.ItemDragInfo>> getSourceItemMap() {
            return sourceItemMap;
        }

        public ArrayList<ItemInfo.ItemDragInfo> getDragItems() {
            ArrayList<ItemInfo.ItemDragInfo> items = new ArrayList<ItemInfo.ItemDragInfo>();
            for (ArrayList<ItemInfo.ItemDragInfo> list : sourceItemMap.values()) {
                items.addAll(list);
            }
            return items;
        }

        public int size() {
            return getDragItems().size();
        }
    }

    private static final DropTargetManager INSTANCE = new DropTargetManager();

    private final ArrayList<DragListener> listeners = new ArrayList<DragListener>();
    private DragResult dragResult;
    private boolean dragging;

    public static DropTargetManager getInstance() {
        return INSTANCE;
    }

    public void addDragListener(DragListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDragListener(DragListener listener) {
        listeners.remove(listener);
    }

    /** The items chosen for the next drag, or null for a drag of the one pressed item. */
    public DragResult getDragResult() {
        return dragResult;
    }

    /** Chooses one more item for a drag of several icons from this source. */
    public void addItem(int source, DragSource dragSource, ItemInfo.ItemDragInfo item) {
        if (dragResult == null || dragResult.getSource() != source) {
            dragResult = new DragResult(source);
        }
        ArrayList<ItemInfo.ItemDragInfo> list = dragResult.getSourceItemMap().get(dragSource);
        if (list == null) {
            list = new ArrayList<ItemInfo.ItemDragInfo>();
            dragResult.getSourceItemMap().put(dragSource, list);
        }
        list.add(item);
        for (DragListener l : new ArrayList<DragListener>(listeners)) {
            l.onItemAdded(dragSource, item);
        }
    }

    public void removeItem(DragSource dragSource, ItemInfo.ItemDragInfo item) {
        if (dragResult == null) {
            return;
        }
        ArrayList<ItemInfo.ItemDragInfo> list = dragResult.getSourceItemMap().get(dragSource);
        if (list != null && list.remove(item)) {
            if (list.isEmpty()) {
                dragResult.getSourceItemMap().remove(dragSource);
            }
            for (DragListener l : new ArrayList<DragListener>(listeners)) {
                l.onItemRemoved(dragSource, item);
            }
        }
        if (dragResult.getSourceItemMap().isEmpty()) {
            dragResult = null;
        }
    }

    public void onDragStart() {
        dragging = true;
        if (dragResult != null) {
            for (DragListener l : new ArrayList<DragListener>(listeners)) {
                l.onDragStart(dragResult);
            }
        }
    }

    /** The drag ended: the chosen items are let go. */
    public void onDragEnd() {
        dragging = false;
        DragResult result = dragResult;
        dragResult = null;
        if (result != null) {
            for (DragListener l : new ArrayList<DragListener>(listeners)) {
                l.onDragEnd(result);
            }
        }
    }

    public boolean isDragging() {
        return dragging;
    }

    /** Whether items of another source than this one are chosen or dragged now. */
    public boolean isIntercepted(int source) {
        return dragResult != null && dragResult.getSource() != source;
    }

    /**
     * A container of this source is about to open or close. True while a drag is on, which holds it; otherwise
     * items chosen in another source are let go and false lets it go ahead.
     */
    public boolean lock(int source) {
        if (dragging) {
            return true;
        }
        if (dragResult != null && dragResult.getSource() != source) {
            dragResult = null;
        }
        return false;
    }
}
