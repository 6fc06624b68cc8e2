package com.telbenex.launcher;

import android.content.ComponentName;
import android.content.ContentValues;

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

    /** Saved with its widget id, so the loader finds the bound widget again. */
    @Override
    public void fillContentValues(ContentValues values) {
        super.fillContentValues(values);
        values.put("appWidgetId", appWidgetId);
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
