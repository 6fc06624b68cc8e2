package com.telbenex.launcher;

import android.appwidget.AppWidgetHostView;
import android.content.Context;

import com.cmcm.gl.widget.GLFrameLayout;

/**
 * An app widget on the home screen: the widget's own host view inside a GL frame.
 */
public class GLLauncherAppWidgetHostView extends GLFrameLayout {
    public GLLauncherAppWidgetHostView(Context context) {
        super(context);
    }

    public void setHostView(AppWidgetHostView hostView) {
        removeAllViews();
        if (hostView != null) {
            addView(hostView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
