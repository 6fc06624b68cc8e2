/*
 * Builds floating drag images for a touched view and receives the drop outcome.
 */
package com.telbenex.launcher.guide;

import android.view.View;

import java.util.List;

interface GuideDragSource {

    List<GuideDragView> createDragViews(View view);

    void endDrag(GuideDropTarget.DragInfo dragInfo, boolean success);
}
