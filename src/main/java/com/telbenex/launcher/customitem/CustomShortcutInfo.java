/*
 * Base for custom launcher widgets that build their own view and icon and receive lifecycle
 * callbacks, most of which do nothing by default; fromUri rebuilds an instance from a stored
 * intent string.
 */
package com.telbenex.launcher.customitem;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.cmcm.gl.view.GLView;
import com.telbenex.launcher.ComponentItemInfo;
import com.telbenex.launcher.R;
import com.telbenex.launcher.ThemeResolver;

import java.net.URISyntaxException;

public abstract class CustomShortcutInfo extends ComponentItemInfo {
    /** The item's state; 0 for a placeholder whose widget is not placed yet. */
    public int state;

    CustomShortcutInfo(int type, ComponentName cn) {
        super(type, cn);
    }

    public abstract GLView createView(Context context,
            ThemeResolver iconRes);

    public abstract Bitmap getIcon();

    public abstract String getPackageName();

    public abstract void loadTitle(Context context);

    public abstract int getType();

    public void onResume() {
    }

    public void onPause() {
    }

    public abstract void onAttach();

    public void onDetach() {
    }

    public void onRelease() {
    }

    public void onRefresh() {
    }

    public void onDestroy() {

    }

    public void onPageChanged() {

    }

    public void onRemoved() {
    }

    /**
     * Parses uri as an intent and, if it carries a custome_class_name extra, compares that name
     * instead of the uri. If parsing fails, the raw uri is compared. Two names are recognized,
     * each creating its widget with item type 102 and a title from resources; any other name
     * returns null.
     */
    public static CustomShortcutInfo fromUri(Context context, String uri,
        ThemeResolver iconRes) {
        try {
            Intent intent = null;
            intent = Intent.parseUri(uri, 0);
            String className = intent.getStringExtra("custome_class_name");
            if (className != null) {
                uri = className;
            }
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
        }
        CustomShortcutInfo ret = null;
        String badgeTitle = null;
        if (uri.equals("com.telbenex.launcher.customitem.AlertClockAppWidget")) {
            ret = new AlertClockAppWidget(0, null);
            ret.itemType = 102;
            badgeTitle = context.getString(R.string.widget_weather);
        }
        if (uri.equals(Clock3DAppWidget.className)) {
            ret = new Clock3DAppWidget(0, null);
            ret.itemType = 102;
            badgeTitle = context.getString(R.string.widgetSelector_3dclock);
        }

        if (ret != null && badgeTitle != null) {
            ret.title = badgeTitle;
        }

        return ret;
    }

    public void setSize(int w, int h) {

    }
}
