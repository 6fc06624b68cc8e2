/*
 * Workspace of the drag guide screen. It tracks the selected icons, swaps the search bar for a
 * drop-target bar while dragging, and acts as both drag source and drop target. beginDrag checks
 * the touched icon and hands it to the drag layer. createDragViews builds one floating view per
 * selected icon and hides the originals, and endDrag restores or finishes them. highlightFolder
 * and acceptDrop map the drag point onto the cell layout's folder icons. setActivity must run
 * after inflation and before any drag, since it supplies the drag layer and activity that these
 * methods use.
 */
package com.telbenex.launcher.guide;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telbenex.launcher.R;

import java.util.ArrayList;
import java.util.List;

class GuideWorkspace extends LinearLayout
        implements GuideIcon.IconSelectionListener, GuideDragSource, GuideDropTarget {
    private GuideCellLayout cellLayout;
    private View searchBar;
    private GuideDropTargetBar dropTargetBar;

    private boolean targetBarShown;

    private DragGuideActivity dragActivity;
    private GuideDragLayer dragLayer;
    private Rect tempRect = new Rect();

    /**
     * Selected icon images in order. createDragViews moves the touched one to the front.
     */
    private ArrayList<ImageView> selectedIcons = new ArrayList<>();

    /**
     * Folder currently scaled up by highlightFolder, kept so it can be shrunk back.
     */
    private GuideFolderIcon hoverFolder;

    public GuideWorkspace(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        cellLayout = (GuideCellLayout) findViewById(R.id.guide_cell_layout);

        searchBar = findViewById(R.id.guide_search_bar);

        dropTargetBar = (GuideDropTargetBar) findViewById(R.id.guide_target_bar);
    }

    void beginDrag(final View icon) {
        if (!isTargetBarShown()) {
            showTargetBar();
        }

        // Casts the parent, so the icon must sit directly inside a GuideIcon.
        GuideIcon guiconIcon = (GuideIcon) icon.getParent();
        guiconIcon.setChecked(true);

        dragLayer.startDrag(this, icon);
    }

    public void setActivity(final DragGuideActivity activity) {
        dragActivity = activity;
        dragLayer = activity.getDragLayer();

        cellLayout.bindListeners(activity);
    }

    @Override
    public void setIconSelected(final ImageView imageView, final boolean selected) {
        if (selected) {
            // The duplicate check keeps the count shown on the bar equal to the number of distinct
            // icons.
            if (!selectedIcons.contains(imageView)) {
                selectedIcons.add(imageView);
            }
        } else {
            selectedIcons.remove(imageView);
        }

        dropTargetBar.setSelectedCount(selectedIcons.size());
    }

    @Override
    public List<GuideDragView> createDragViews(final View icon) {
        // Removing and then inserting at 0 puts the touched icon first exactly once, whether or
        // not it was already selected.
        selectedIcons.remove(icon);
        selectedIcons.add(0, (ImageView) icon);

        ArrayList<GuideDragView> views = new ArrayList<>();

        Rect touchRect = new Rect();
        Rect bounds = new Rect();
        dragActivity.getDragLayer().offsetDescendantRectToMyCoords(icon, touchRect);
        for (final ImageView selectedIcon : selectedIcons) {
            bounds.set(0, 0, 0, 0);
            dragActivity.getDragLayer().offsetDescendantRectToMyCoords(selectedIcon, bounds);
            // The offset is each icon's position relative to the touched one. An icon at left 300
            // with the touched icon at 100 gets offsetX 200, and the touched icon gets 0.
            GuideDragView dragView = new GuideDragView(dragActivity, selectedIcon.getWidth(),
                    selectedIcon.getHeight(), bounds.left - touchRect.left,
                    bounds.top - touchRect.top);
            dragView.setImageDrawable(selectedIcon.getDrawable());
            views.add(dragView);

            ViewGroup iconParent = (ViewGroup) selectedIcon.getParent();
            // Hides the original cell while its image is dragged. endDrag shows it again on
            // failure.
            iconParent.setVisibility(View.INVISIBLE);
        }

        return views;
    }

    @Override
    public void endDrag(final DragInfo dragInfo, final boolean success) {
        // On failure, the originals reappear, their selection resets, and the floating views and
        // badge fade out. On success, only the bar is hidden here.
        if (!success) {
            for (final ImageView selectedIcon : selectedIcons) {
                GuideIcon iconView = (GuideIcon) selectedIcon.getParent();
                iconView.setVisibility(View.VISIBLE);
                iconView.resetSelection();
            }

            for (final GuideDragView dragView : dragInfo.dragViews) {
                dragView.fadeOutAndRemove();
            }

            if (dragInfo.countView != null) {
                dragInfo.countView.remove();
            }
        } else {
            hideTargetBar();
        }
    }

    public void showTargetBar() {
        searchBar.animate().alpha(0f).alpha(0f).start();
        dropTargetBar.animate().alpha(1.0f).alpha(1.0f).start();

        // Calls resetIcons on the cell layout when the bar appears; hideTargetBar calls
        // animateIcons when it goes.
        cellLayout.resetIcons();

        targetBarShown = true;
    }

    public void hideTargetBar() {
        searchBar.animate().alpha(1.0f).alpha(1.0f).start();
        dropTargetBar.animate().alpha(0f).alpha(0f).start();

        cellLayout.animateIcons();

        targetBarShown = false;

        // Drops the whole selection, so the next drag starts without these icons.
        selectedIcons.clear();
    }

    public boolean acceptDrop(final DragInfo dragInfo) {
        tempRect.set(0, 0, 0, 0);
        dragActivity.getDragLayer().offsetDescendantRectToMyCoords(cellLayout, tempRect);

        // touchX/Y are in drag-layer coordinates. Subtracting the cell layout's offset gives
        // cell-layout coordinates: a touch at 250 with the cell layout at left 40 gives 210.
        float adjustedCenterX = dragInfo.touchX - tempRect.left;
        float adjustedCenterY = dragInfo.touchY - tempRect.top;

        int x = (int) adjustedCenterX;
        int y = (int) adjustedCenterY;

        GuideFolderIcon folderIcon = cellLayout.getFolderIconAt(x, y);
        if (folderIcon != null) {
            for (final GuideDragView dragView : dragInfo.dragViews) {
                dragView.shrinkAndRemove();
            }

            if (dragInfo.countView != null) {
                dragInfo.countView.remove();
            }

            // Resets the 1.2 scale that highlightFolder may have applied.
            folderIcon.animate().scaleX(1.0f).scaleY(1.0f).start();
        }

        return folderIcon != null;
    }

    public void highlightFolder(final DragInfo dragInfo) {
        tempRect.set(0, 0, 0, 0);
        dragActivity.getDragLayer().offsetDescendantRectToMyCoords(cellLayout, tempRect);

        float adjustedCenterX = dragInfo.touchX - tempRect.left;
        float adjustedCenterY = dragInfo.touchY - tempRect.top;

        int x = (int) adjustedCenterX;
        int y = (int) adjustedCenterY;

        GuideFolderIcon folderIcon = cellLayout.getFolderIconAt(x, y);

        if (folderIcon != null) {
            // Shrinks the previous folder when the touch moves straight from one folder to
            // another.
            if (hoverFolder != null && hoverFolder != folderIcon) {
                hoverFolder.animate().scaleX(1.0f).scaleY(1.0f).start();
            }
            hoverFolder = folderIcon;
            hoverFolder.animate().scaleX(1.2f).scaleY(1.2f).start();
        } else if (hoverFolder != null) {
            hoverFolder.animate().scaleX(1.0f).scaleY(1.0f).start();
        }
    }

    boolean isTargetBarShown() {
        return targetBarShown;
    }

}
