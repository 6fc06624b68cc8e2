/*
 * Grid of guide icons that wires their listeners, resets or animates them all together, and finds
 * which folder icon lies under a point. The bulk methods cast every child to GuideIcon, so the
 * grid must hold only such views.
 */
package com.telbenex.launcher.guide;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.view.View;

class GuideCellLayout extends GridLayout {

    private Rect hitRect = new Rect();

    public GuideCellLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clicks and long presses on each icon image go to the activity, and checked changes go to the
     * workspace, so the activity's workspace must already be set.
     */
    public void bindListeners(DragGuideActivity activity) {
        for (int i = 0; i < getChildCount(); i++) {
            GuideIcon child = (GuideIcon) getChildAt(i);
            child.getIcon().setOnClickListener(activity);
            child.getIcon().setOnLongClickListener(activity);
            child.setOnCheckedChangeListener(activity.getWorkspace());
        }
    }

    public void resetIcons() {
        for (int i = 0; i < getChildCount(); i++) {
            GuideIcon icon = (GuideIcon) getChildAt(i);
            icon.reset();
        }
    }

    public void animateIcons() {
        for (int i = 0; i < getChildCount(); i++) {
            GuideIcon icon = (GuideIcon) getChildAt(i);
            icon.playAnimation();
        }
    }

    /**
     * Hit-tests in this layout's coordinates. Offsetting an empty rect gives the child's top-left
     * corner here, which is then widened to the child's size. Returns the first folder icon
     * containing the point, or null.
     */
    GuideFolderIcon getFolderIconAt(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof GuideFolderIcon) {
                hitRect.set(0, 0, 0, 0);
                offsetDescendantRectToMyCoords(child, hitRect);
                hitRect.set(hitRect.left, hitRect.top,
                        hitRect.left + child.getWidth(),
                        hitRect.top + child.getHeight());
                if (hitRect.contains(x, y)) {
                    return (GuideFolderIcon) child;
                }
            }
        }
        return null;
    }

}
