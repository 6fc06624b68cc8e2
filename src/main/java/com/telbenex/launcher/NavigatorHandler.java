/*
 * Connects the launcher's NavigatorManager to one NavigatorListener. The constructor registers the
 * handler with the manager; requestNavigation clears the transition, resets the workspace, marks
 * navigation active, then hands the callback to the listener, and setNavigatorEnabled forwards
 * enable changes.
 */
package com.telbenex.launcher;

import com.telbenex.launcher.navigator.NavigatorManager;

public class NavigatorHandler {
    private NavigatorListener listener;

    NavigatorHandler(Launcher launcher){
        // A null or destroyed launcher leaves the handler unregistered, though it still forwards
        // calls once a listener is set.
        if (launcher == null || launcher.isDestroyed()) {
            return;
        }
        NavigatorManager mgr = launcher.getNavigatorManager();
        if(mgr != null) {
            mgr.attachHideAppGuide(this);
        }
    }

    public void setListener(NavigatorListener listener){
        this.listener = listener;
    }

    public interface NavigatorListener{
        void onNavigate(NavigatorCallback callback);
        void onEnabledChanged(boolean enabled);
    }

    public interface NavigatorCallback{
        void onShow();
        void onHide();
    }

    public void requestNavigation(NavigatorCallback callback){
        // Uses the launcher held by LauncherHolder, not the one passed to the constructor.
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher != null && !launcher.isDestroyed()) {
            launcher.setTransitionType(com.telbenex.launcher.transition.Transitions.TransitionType.None);
            launcher.resetWorkspaceState();
            NavigatorManager mgr = launcher.getNavigatorManager();
            if (mgr!=null) {
                mgr.setNavigating(true);
            }
        }

        // Without a listener the launcher state above is still changed but the callback is never
        // passed on.
        if(listener != null){
            listener.onNavigate(callback);
        }
    }

    public void setNavigatorEnabled(boolean enabled){
        if(listener != null)
            listener.onEnabledChanged(enabled);
    }
}
