/*
 * Lays out one page as an equal grid: onMeasure splits the inner size (after padding) into countX
 * by countY cells and hands those sizes to the single ShortcutAndWidgetContainer child, which
 * holds every item. A boolean grid records which cells non-floating items cover. It is marked when
 * items are added with markCells, cleared as they are removed, and rebuilt from the children by
 * setGridSize and prepareForDrop. findCellForSpan and isOccupied read only this grid, so it must
 * be kept in step with the container's children.
 */
package com.telbenex.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewGroup;
import com.telbenex.launcher.effect.animation.CellItem;
import com.telbenex.launcher.effect.animation.EffectGroup;

import java.util.ArrayList;

/**
 * One page of the home screen (or the dock): a grid of countX by countY cells. Icons and folders take one cell each
 * (or a span of cells) through {@link LayoutParams}; the grid keeps which cells are taken.
 */
public class CellLayout extends GLViewGroup {
    private int countX;
    private int countY;
    private int cellWidth;
    private int cellHeight;
    /**
     * Indexed [x][y], so it is sized [countX][countY]; true where a non-floating child's span
     * covers the cell.
     */
    private boolean[][] occupied;
    /**
     * The only direct child of the page; item views live in it, which is why the remove methods
     * check for it as parent.
     */
    private final ShortcutAndWidgetContainer container;
    private boolean dragIndicator;
    private boolean isHotseat;

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new ShortcutAndWidgetContainer(context);
        // Added once through the superclass at the end (-1), filling the page; onLayout later
        // insets it by the padding.
        super.addView(container, -1, new GLViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Must come after the container is created, since setGridSize walks the container's
        // children to re-mark cells.
        setGridSize(DisplayConfig.COLUMNS, DisplayConfig.ROWS);
    }

    public void setGridSize(int x, int y) {
        countX = x;
        countY = y;
        // A fresh array drops every old mark; the existing children are then marked again, clipped
        // to the new size by markCellsForView.
        occupied = new boolean[countX][countY];
        for (int i = 0; i < container.getChildCount(); i++) {
            markCellsForView(container.getChildAt(i), true);
        }
        requestLayout();
    }

    public void setIsHotseat(boolean isHotseat) {
        this.isHotseat = isHotseat;
    }

    public boolean isHotseat() {
        return isHotseat;
    }

    public int getCountX() {
        return countX;
    }

    public int getCountY() {
        return countY;
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    public ShortcutAndWidgetContainer getChildContainer() {
        return container;
    }

    public GLView getChildAt(int x, int y) {
        return container.getChildAt(x, y);
    }

    public FolderIcon getFolderIconAt(int x, int y) {
        GLView child = getChildAt(x, y);
        return child instanceof FolderIcon ? (FolderIcon) child : null;
    }

    public int getItemCount() {
        return container.getChildCount();
    }

    /**
     * Adds an icon or folder on the cells its params name; false when those cells are outside the grid.
     */
    public boolean addViewToCellLayout(GLView child, int index, int childId, LayoutParams params, boolean markCells) {
        // The whole span must fit. For example, with countX 4, cellX 3 and cellHSpan 2, 3 + 2 = 5
        // > 4, so nothing is added.
        if (params.cellX < 0 || params.cellY < 0 || params.cellX + params.cellHSpan > countX
                || params.cellY + params.cellVSpan > countY) {
            return false;
        }
        // -1 leaves the view's current id unchanged.
        if (childId != -1) {
            child.setId(childId);
        }
        container.addView(child, index, params);
        // With markCells false the cells stay free until markCellsAsOccupiedForView is called for
        // the child.
        if (markCells) {
            markCellsForView(child, true);
        }
        return true;
    }

    /** A view placed freely over the page (a reminder bubble), not on cells. */
    /** The icons of the layout, each with its cell, for an effect (open: they come in; close: they go). */
    public EffectGroup.GroupConfig createEffectConfig(boolean open) {
        ArrayList<CellItem> cells = new ArrayList<CellItem>();
        ShortcutAndWidgetContainer container = getChildContainer();
        for (int i = 0; i < container.getChildCount(); i++) {
            GLView child = container.getChildAt(i);
            // Children whose params are not this class's LayoutParams are left out, since they
            // have no cell.
            if (child.getLayoutParams() instanceof LayoutParams) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                cells.add(new CellItem(child, lp.cellX, lp.cellY));
            }
        }
        return new EffectGroup.GroupConfig(cells, getCountX(), getCountY());
    }

    public void addFloatingView(GLView view) {
        // A floating view still gets cell (0,0) with a 1x1 span, but isFloating makes
        // markCellsForView skip it and LayoutParams.setup leave its position alone.
        LayoutParams lp = new LayoutParams(0, 0, 1, 1);
        lp.isFloating = true;
        container.addView(view, lp);
    }

    @Override
    public void removeView(android.view.View view) {
        // The cells are freed before the view leaves, while its LayoutParams still name them;
        // views outside the container go to the superclass and touch no cells.
        if (view instanceof GLView && view.getParent() == container) {
            markCellsForView((GLView) view, false);
            container.removeView(view);
        } else {
            super.removeView(view);
        }
    }

    /** The same, during a layout pass (customitem.MoveAppWidgetInfo removes its placeholder so). */
    @Override
    public void removeViewInLayout(android.view.View view) {
        if (view instanceof GLView && view.getParent() == container) {
            markCellsForView((GLView) view, false);
            container.removeViewInLayout(view);
        } else {
            super.removeViewInLayout(view);
        }
    }

    public void removeAllItems() {
        container.removeAllViews();
        // A new array clears every mark at once, matching the now-empty container.
        occupied = new boolean[countX][countY];
    }

    void markCellsForView(GLView view, boolean value) {
        if (view == null || !(view.getLayoutParams() instanceof LayoutParams)) {
            return;
        }
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        if (lp.isFloating) {
            return;
        }
        // Both loops stop at the grid's edge and skip negative cells, so an oversized span marks
        // only the part inside. For example, with cellX 3, span 2 and countX 4, only x = 3 is
        // marked.
        for (int x = lp.cellX; x < lp.cellX + lp.cellHSpan && x < countX; x++) {
            for (int y = lp.cellY; y < lp.cellY + lp.cellVSpan && y < countY; y++) {
                if (x >= 0 && y >= 0) {
                    occupied[x][y] = value;
                }
            }
        }
    }

    public void markCellsAsOccupiedForView(GLView view) {
        markCellsForView(view, true);
    }

    public void markCellsAsUnoccupiedForView(GLView view) {
        markCellsForView(view, false);
    }

    public boolean isOccupied(int x, int y) {
        // Returns false, rather than throwing, for any cell outside the grid.
        return x >= 0 && y >= 0 && x < countX && y < countY && occupied[x][y];
    }

    /** The first free span of cells, row by row; false when the page is full. */
    public boolean findCellForSpan(int[] cell, int spanX, int spanY) {
        // Scans row by row from the top left, and the loop bounds keep the whole span inside the
        // grid, so isFree never indexes out of range. A span larger than the grid runs no
        // iterations and returns false, leaving cell untouched. For example, on a 4x4 page with
        // only (0,0) taken, a 1x1 span lands at (1,0).
        for (int y = 0; y + spanY <= countY; y++) {
            for (int x = 0; x + spanX <= countX; x++) {
                if (isFree(x, y, spanX, spanY)) {
                    cell[0] = x;
                    cell[1] = y;
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isFree(int x, int y, int spanX, int spanY) {
        for (int i = x; i < x + spanX; i++) {
            for (int j = y; j < y + spanY; j++) {
                if (occupied[i][j]) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The cell under the point (x, y) of this layout, kept inside the grid. */
    public void pointToCell(int x, int y, int[] result) {
        // Integer division picks the cell, and cell sizes are 0 until the first measure, which
        // gives cell 0. For example, with padding 10, a cellWidth of 100 and x = 255, (255 - 10) /
        // 100 = 2. The clamp then keeps points in the padding or past the edge on the border
        // cells.
        int cx = cellWidth == 0 ? 0 : (x - getPaddingLeft()) / cellWidth;
        int cy = cellHeight == 0 ? 0 : (y - getPaddingTop()) / cellHeight;
        result[0] = Math.max(0, Math.min(countX - 1, cx));
        result[1] = Math.max(0, Math.min(countY - 1, cy));
    }

    /** The top left corner of a cell in this layout. */
    public void cellToPoint(int cellX, int cellY, int[] result) {
        // Nothing is bounds-checked, and the result uses the sizes from the last measure.
        result[0] = getPaddingLeft() + cellX * cellWidth;
        result[1] = getPaddingTop() + cellY * cellHeight;
    }

    public void cellToRect(int cellX, int cellY, int spanX, int spanY, Rect out) {
        int left = getPaddingLeft() + cellX * cellWidth;
        int top = getPaddingTop() + cellY * cellHeight;
        out.set(left, top, left + spanX * cellWidth, top + spanY * cellHeight);
    }

    /** Readies the layout for a drop ending on it or elsewhere. */
    public void prepareForDrop() {
        // Only visible and invisible children are marked again; a child set to GONE gives up its
        // cells until the next rebuild.
        occupied = new boolean[countX][countY];
        for (int i = 0; i < container.getChildCount(); i++) {
            GLView child = container.getChildAt(i);
            if (child.getVisibility() != GONE) {
                markCellsForView(child, true);
            }
        }
    }

    /** Shows or hides the marks of the cells an item can drop on. */
    public void setDragIndicator(boolean visible, boolean animate) {
        // Redraws only when the state actually changes.
        if (dragIndicator != visible) {
            dragIndicator = visible;
            invalidate();
        }
    }

    public boolean isDragIndicatorShown() {
        return dragIndicator;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerW = width - getPaddingLeft() - getPaddingRight();
        int innerH = height - getPaddingTop() - getPaddingBottom();
        // Integer division leaves any remainder unused at the right and bottom. For example, an
        // inner width of 1003 over 4 columns gives cellWidth 250, with 3 px left over. A zero
        // count guards against division by zero.
        cellWidth = countX == 0 ? 0 : innerW / countX;
        cellHeight = countY == 0 ? 0 : innerH / countY;
        // Passed on before the container is measured, so its measure sees this pass's cell sizes.
        container.setCellDimensions(cellWidth, cellHeight, countX);
        container.measure(MeasureSpec.makeMeasureSpec(innerW, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(innerH, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The container is placed in this view's own coordinates, inset by the padding on every
        // side.
        container.layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
    }

    @Override
    public GLViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Any GLViewGroup params pass this check, not only this class's; code that needs cells
        // checks with instanceof instead.
        return p instanceof GLViewGroup.LayoutParams;
    }

    /** The cells of an item: its first cell and how many cells it spans. */
    public static class LayoutParams extends GLViewGroup.MarginLayoutParams {
        public int cellX;
        public int cellY;
        public int cellHSpan = 1;
        public int cellVSpan = 1;
        /** Placed by its own x and y, not by cells. */
        public boolean isFloating;
        int x;
        int y;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(LayoutParams source) {
            super(source);
            cellX = source.cellX;
            cellY = source.cellY;
            cellHSpan = source.cellHSpan;
            cellVSpan = source.cellVSpan;
            isFloating = source.isFloating;
            x = source.x;
            y = source.y;
        }

        public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellHSpan = cellHSpan;
            this.cellVSpan = cellVSpan;
        }

        void setup(int cellWidth, int cellHeight) {
            if (isFloating) {
                return;
            }
            // Size and position come from the cells, minus margins. For example, with cellWidth
            // 100, cellX 2, cellHSpan 2 and left and right margins of 5, width = 200 - 10 = 190
            // and x = 200 + 5 = 205.
            width = cellHSpan * cellWidth - leftMargin - rightMargin;
            height = cellVSpan * cellHeight - topMargin - bottomMargin;
            x = cellX * cellWidth + leftMargin;
            y = cellY * cellHeight + topMargin;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        /** Placed at the given x (and y) from now on, not by its cells. */
        public void setCustomX(int x) {
            // Marks the item floating, so from then on setup keeps this x and markCellsForView
            // ignores the item.
            isFloating = true;
            this.x = x;
        }

        public void setCustomY(int y) {
            isFloating = true;
            this.y = y;
        }

        @Override
        public String toString() {
            return "(" + cellX + ", " + cellY + ")";
        }
    }

    /** The cell a touch or drag started on, and the view there. */
    public static final class CellInfo {
        public GLView cell;
        /**
         * Stays at -1 until a cell is recorded.
         */
        public int cellX = -1;
        public int cellY = -1;
        public int spanX = 1;
        public int spanY = 1;
        public int screen;
        public long container;
        public boolean isWorkspaceItem;

        @Override
        public String toString() {
            return "Cell[view=" + cell + ", x=" + cellX + ", y=" + cellY + "]";
        }
    }
}
