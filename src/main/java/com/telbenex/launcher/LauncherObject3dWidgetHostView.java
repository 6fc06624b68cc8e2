package com.telbenex.launcher;

import android.content.Context;
import android.util.AttributeSet;

import com.cmcm.gl.widget.GLFrameLayout;
import com.cmcm.gl.widget.GLObject3dView;

/**
 * The view of a 3-D widget on the home screen (the clock and weather): it holds the widget's 3-D
 * content view and hears the home screen's events, which the widgets built on it act on.
 */
public class LauncherObject3dWidgetHostView extends GLFrameLayout {
    protected GLObject3dView object3dView;

    public LauncherObject3dWidgetHostView(Context context) {
        super(context);
    }

    public LauncherObject3dWidgetHostView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addObject3dView(GLObject3dView view) {
        object3dView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // The home screen's events; the widgets built on this view act on those they need.

    public void onScrollStart() {
    }

    public void onScrollEnd() {
    }

    /** The widget's page became the current one. */
    public void onScreenSelected() {
    }

    public void onPageChanged() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDynamic() {
    }

    /** The widget left the home screen. */
    public void onRemoved() {
        destroy();
    }

    public void onDestroy() {
        destroy();
    }

    /** The content view goes. */
    public void destroy() {
        if (object3dView != null) {
            removeView(object3dView);
            object3dView = null;
        }
    }
}
