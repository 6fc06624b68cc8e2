/*
 * Builds the delete and uninstall targets and lays them side by side in a horizontal bar. It
 * registers the bar and both targets with the drag controller. The controller then shows the bar
 * at each drag start and hides it at each drag end.
 */
package com.telbenex.launcher;

import android.content.Context;
import android.util.AttributeSet;

import com.cmcm.gl.widget.GLLinearLayout;

/**
 * The bar over the pages that shows while an icon is dragged, with the drop targets that fit the item.
 */
public class DropTargetBar extends GLLinearLayout implements DragController.DragListener {
    private ButtonDropTarget deleteTarget;
    private UninstallDropTarget uninstallTarget;

    public DropTargetBar(Context context) {
        this(context, null);
    }

    public DropTargetBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The bar stays hidden until the first drag start.
        setVisibility(GONE);
    }

    /**
     * Call this once, before any drag. Until then, neither getter has a target and the bar never
     * appears.
     */
    void setup(Launcher launcher, DragController controller) {
        deleteTarget = new ButtonDropTarget(getContext());
        uninstallTarget = new UninstallDropTarget(getContext());
        // A width of 0 with weight 1 splits the bar's width equally between the two targets.
        LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
        addView(deleteTarget, lp);
        // The uninstall target gets its own params copied from lp, not the same object.
        addView(uninstallTarget, new LayoutParams(lp));
        deleteTarget.setup(launcher);
        uninstallTarget.setup(launcher);
        controller.addDragListener(this);
        controller.addDragListener(deleteTarget);
        controller.addDragListener(uninstallTarget);
        // Both buttons must also be drop targets, not only listeners, or no drop could land on
        // them.
        controller.addDropTarget(deleteTarget);
        controller.addDropTarget(uninstallTarget);
    }

    public ButtonDropTarget getDeleteTarget() {
        return deleteTarget;
    }

    public UninstallDropTarget getUninstallTarget() {
        return uninstallTarget;
    }

    @Override
    public void onDragStart(DragSource source, Object info, int dragAction) {
        setVisibility(VISIBLE);
    }

    @Override
    public void onDragEnd() {
        setVisibility(GONE);
    }
}
