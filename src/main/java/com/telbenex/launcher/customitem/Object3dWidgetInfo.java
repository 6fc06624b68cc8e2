/*
 * Base for widgets drawn by an Object3d host view. It listens to workspace page moves and forwards
 * scroll, pause, resume, page-change and dynamic events to hostView, checking for null on each
 * forward. Subclasses supply the view and the host; nothing here assigns hostView. createView
 * registers the page listener and clears the destroyed flag. onRefresh, reached directly or from
 * onDestroy2, then destroys the host view and unregisters once, until the next createView.
 */
package com.telbenex.launcher.customitem;

import android.content.ComponentName;
import android.content.Context;

import com.cmcm.gl.view.GLView;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.LauncherObject3dWidgetHostView;
import com.telbenex.launcher.ThemeResolver;
import com.telbenex.launcher.windchime.LauncherEventListener;

public abstract class Object3dWidgetInfo extends CustomShortcutInfo implements LauncherEventListener.PageMoveListener {

    /**
     * Guards onRefresh so its teardown runs once per createView.
     */
    private boolean destroyed;

    public Object3dWidgetInfo(int id, ComponentName componentName) {
        super(id, componentName);
    }

    protected LauncherObject3dWidgetHostView hostView;

    @Override
    public GLView createView(Context context, ThemeResolver theme) {
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher != null) {
            launcher.getWorkspace().addPageMoveListener((LauncherEventListener.PageMoveListener) this);
        }

        destroyed = false;

        // Only registers the listener and re-arms teardown; it supplies no view of its own.
        return null;
    }

    @Override
    public void loadTitle(Context context) {

    }

    @Override
    public void onPageBeginMoving(int currentScreen, int finalScreen,
            boolean hasInit, boolean goingLeft, boolean isMultiScreen) {
        if (hostView != null) {
            Launcher launcher = LauncherHolder.getInstance().getLauncher();
            // Scroll start and end reach the host only when the workspace's current screen equals
            // occupiedX, so widgets on other screens are not told about the scroll.
            if (launcher != null && launcher.getWorkspace().getCurrentScreen() == occupiedX) {
                hostView.onScrollStart();
            }
        }
    }

    @Override
    public void onPageEndMoving(int screen, int finalScreen,
            boolean hasInit, boolean goingLeft, boolean isMultiScreen) {
        if (hostView != null) {
            // Same screen check as for scroll start, so the host only gets an end for a scroll it
            // could have seen begin.
            Launcher launcher = LauncherHolder.getInstance().getLauncher();
            if (launcher != null && launcher.getWorkspace().getCurrentScreen() == occupiedX) {
                hostView.onScrollEnd();
            }
        }
    }

    @Override
    public void setSize(int x, int y) {
        if (hostView != null && y == occupiedX) {
            hostView.onScreenSelected();
        }
    }

    @Override
    public void onDestroy2() {
        super.onDestroy2();
        onRefresh();
    }

    @Override
    public void onDestroy() {
        // Tells the host it was removed, then drops the page listener so no further scroll events
        // arrive.
        if (hostView != null) {
            hostView.onRemoved();
        }
        LauncherHolder.getInstance().getLauncher().getWorkspace()
                .removePageMoveListener((LauncherEventListener.PageMoveListener) this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (hostView != null) {
            hostView.onPause();
        }
    }

    @Override
    public void onPageChanged() {
        super.onPageChanged();
        if (hostView != null) {
            hostView.onPageChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hostView != null) {
            hostView.onResume();
        }
    }

    @Override
    public String getPackageName() {
        return null;
    }

    @Override
    public void onRelease() {
        // Do nothing.
    }

    @Override
    public void isDynamic() {
        super.isDynamic();
        if (hostView != null) {
            hostView.onDynamic();
        }
    }

    @Override
    public void onAttach() {

    }


    @Override
    public void onDetach() {

    }

    @Override
    public void onRefresh() {
        // The first call sets destroyed and tears down. Further calls return at once until
        // createView clears the flag again.
        if (destroyed) {
            return;
        }
        destroyed = true;
        super.onRefresh();
        if (hostView != null) {
            hostView.destroy();
            hostView = null;
        }
        // Unregistering is skipped when the launcher or its workspace is not available.
        boolean workspaceInitied = LauncherHolder.getInstance().getLauncher() != null
                && LauncherHolder.getInstance().getLauncher().getWorkspace() != null;
        if (workspaceInitied) {
            LauncherHolder.getInstance().getLauncher().getWorkspace()
                    .removePageMoveListener((LauncherEventListener.PageMoveListener) this);
        }
    }
}
