package com.telbenex.launcher;

import android.content.ComponentName;

/**
 * A widget item made by a component (an app-widget provider, or the launcher's own widget): its
 * widget id and provider, and the steps of its life the launcher tells it of.
 */
public class ComponentItemInfo extends LauncherWidgetInfo {
    public int appWidgetId;
    public ComponentName providerName;

    public ComponentItemInfo(int appWidgetId, ComponentName providerName) {
        this.appWidgetId = appWidgetId;
        this.providerName = providerName;
        itemType = ITEM_TYPE_APPWIDGET;
    }

    /** The item is gone for good (its page or the launcher was destroyed). */
    public void onDestroy2() {
    }

    /** The item's view was let go (the item stays). */
    public void onRelease2() {
    }

    /** The widget's content moves (an animated theme started). */
    public void isDynamic() {
    }
}
