/*
 * Groups the callback interfaces for launcher UI events: page movement, overview mode, folder open
 * and close, and navigator visibility. Listeners implement only the nested interfaces they need,
 * as the main-screen tip does by implementing all four.
 */
package com.telbenex.launcher.windchime;

public interface LauncherEventListener {
    interface PageMoveListener{
        void onPageBeginMoving(int currentPage, int currentFocusPage, boolean beginFromGLEntry, boolean isRealBeginP2, boolean isMoveHome);
        void onPageEndMoving(int currentPage, int currentFocusPage, boolean reallyEndP2, boolean isRealEndP2, boolean isMoveHome);
    }

    interface OverviewListener{
        void onOverviewModeChange(boolean isOverviewMode, int currentPage, int currentFocusPage);
    }

    interface FolderListener{
        void onFolderOpened();
        void onFolderClosed(boolean withAnimation, String folderName);
    }

    interface NavigatorListener{
        void onNavigatorShow();
        void onNavigatorHide(boolean withAnimation);
    }

}
