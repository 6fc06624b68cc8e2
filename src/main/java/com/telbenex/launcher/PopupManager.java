package com.telbenex.launcher;

import com.telbenex.launcher.folder.FolderController;

import java.util.ArrayList;
import java.util.List;

/**
 * The popups over the home screen: type 1 the launcher's menu, type 2 a folder's menu. Screens
 * that animate on the home screen (first-run guides) listen, so that they stop when a popup comes
 * and may go on when it has gone.
 */
public class PopupManager {
    public static final int TYPE_MENU = 1;
    public static final int TYPE_FOLDER_MENU = 2;

    /** Why a listener was interrupted or may go on. */
    public enum Reason {
        MENU, FOLDER_MENU
    }

    public interface Listener {
        void onEventCancel(Reason reason);

        void onStateRestored(Reason reason);
    }

    private static final PopupManager INSTANCE = new PopupManager();
    private final List<Listener> listeners = new ArrayList<Listener>();

    public static PopupManager getInstance() {
        return INSTANCE;
    }

    public boolean isShowing(int type) {
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher == null) {
            return false;
        }
        if (type == TYPE_MENU) {
            return launcher.isMenuShowing();
        }
        FolderController folders = launcher.getFolderController();
        return type == TYPE_FOLDER_MENU && folders != null && folders.isIndicatorShown();
    }

    public boolean isShowing() {
        return isShowing(TYPE_MENU) || isShowing(TYPE_FOLDER_MENU);
    }

    public boolean isPopupShowing() {
        return isShowing();
    }

    public boolean isAnyShowing() {
        return isShowing();
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** A popup came (true) or went (false): the listeners hear it. */
    public void onPopupChanged(Reason reason, boolean shown) {
        for (Listener listener : new ArrayList<Listener>(listeners)) {
            if (shown) {
                listener.onEventCancel(reason);
            } else {
                listener.onStateRestored(reason);
            }
        }
    }
}
