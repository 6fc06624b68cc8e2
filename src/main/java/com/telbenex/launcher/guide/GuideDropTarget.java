/*
 * Holds one drag's source, touch point, floating views and optional count badge.
 */
package com.telbenex.launcher.guide;

import java.util.List;

interface GuideDropTarget {
    class DragInfo {
        GuideDragSource source;

        float touchX;
        float touchY;

        List<GuideDragView> dragViews;
        GuideDragCountView countView;
    }
}
