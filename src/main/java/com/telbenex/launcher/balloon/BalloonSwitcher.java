/*
 * Decides when the launcher's balloon is shown or hidden by reacting to workspace events such as
 * page swipes, drags, folders, the navigator and overview mode. Each event goes through
 * applyVisibility, which calls the BalloonHost's show or hide and does nothing while the launcher
 * reports the balloon as disabled. After a swipe that settles, a finished drag or refreshBalloon,
 * updateHostVisibility also sets the host view's balloon to VISIBLE or GONE according to canShow.
 * Drag and touch state are kept in flags so that the end of one interaction does not show the
 * balloon while another is still under way.
 */
package com.telbenex.launcher.balloon;

import android.content.Context;
import android.view.View;

import com.telbenex.launcher.DragController;
import com.telbenex.launcher.DragSource;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.PopupManager;
import com.telbenex.launcher.customitem.AlertClockAppWidget;
import com.telbenex.launcher.customitem.view.ClockUpgradeView;
import com.telbenex.launcher.customitem.view.WeatherBaseView;
import com.telbenex.launcher.customitem.view.WeatherUpgradeView;
import com.telbenex.launcher.cmbase.WallpaperUtils;
import com.telbenex.launcher.windchime.LauncherEventListener.FolderListener;
import com.telbenex.launcher.windchime.LauncherEventListener.NavigatorListener;
import com.telbenex.launcher.windchime.LauncherEventListener.OverviewListener;
import com.telbenex.launcher.windchime.LauncherEventListener.PageMoveListener;
import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.theme.util.ThemeUtils;

public class BalloonSwitcher implements FolderListener, NavigatorListener, OverviewListener,
        PageMoveListener, DragController.DragListener {

    private static final String TAG = "BalloonSwitcher";

    /**
     * Set between onDragStart and onDragEnd, so a page swipe that ends during a drag does not show
     * the balloon.
     */
    private boolean isDragging = false;
    private final Launcher launcher;
    private BalloonHost host;
    private boolean isLauncherPaused = false;
    /**
     * True from onPageBeginMoving until onPageEndMoving, so a drag that ends in the middle of a
     * swipe leaves the balloon hidden.
     */
    private boolean isTouchDown = false;
    /**
     * Records that setPausedByUser paused the balloon, so its resume branch only acts after a
     * matching pause.
     */
    private boolean isHiddenByUser = false;

    public BalloonSwitcher(Launcher launcher, BalloonHost host) {
        this.launcher = launcher;
        this.host = host;
    }

    @Override
    public void onPageBeginMoving(int oldPage, int pageCount, boolean isLoop, boolean isDragEnabled, boolean
            isCleanMode) {
        isTouchDown = true;
        // The balloon hides as soon as a swipe begins, unless dragging is enabled or clean mode is
        // on.
        if (!isDragEnabled && !isCleanMode) {
            applyVisibility(false);
        }
    }

    @Override
    public void onPageEndMoving(int oldPage, int curPage, boolean isLoop, boolean isDragEnabled, boolean
            isCleanMode) {
        isTouchDown = false;
        // The balloon shows again only when the swipe settles back on the same page, no drag is
        // active and no popup is open; a swipe that changes page leaves it hidden.
        if (!isDragEnabled && oldPage == curPage && !isCleanMode
                && !isDragging && !PopupManager.getInstance().isAnyShowing()) {
            // A launcher-level block overrides every other condition checked here.
            if (launcher != null && launcher.isBalloonBlocked()) {
                return;
            }
            applyVisibility(true);
            updateHostVisibility();
        }
    }

    @Override
    public void onOverviewModeChange(boolean overView, int pageIndex, int pageCount) {
        if (overView) {
            applyVisibility(false);
        }
    }

    @Override
    public void onNavigatorShow() {
        // These theme-dependent hooks only act when isThemeBlocked returns true, that is, when the
        // wallpaper is reported dark or the theme package passes ThemeUtils.isUlp; otherwise the
        // event leaves the balloon as it is.
        if (isThemeBlocked()) {
            applyVisibility(false);
        }
    }

    @Override
    public void onFolderClosed(boolean isDiy, String themePkgName) {
        if (isThemeBlocked()) {
            applyVisibility(true);
        }
    }

    @Override
    public void onDragStart(DragSource source, Object info, int dragAction) {
        Logger2.logRemote(TAG, "onDragStart");
        isDragging = true;
        applyVisibility(false);
    }

    @Override
    public void onDragEnd() {
        isDragging = false;
        // Unlike onPageEndMoving, this also requires the workspace not to be switching, and it
        // asks PopupManager.isShowing(1) rather than isAnyShowing.
        if (!isTouchDown && !launcher.getWorkspace().isSwitching() && !launcher.isBalloonBlocked()
                && !PopupManager.getInstance().isShowing(1)) {
            Logger2.logRemote(TAG, "onDragEnd");
            applyVisibility(true);
            updateHostVisibility();
        }
    }

    public void refreshOnResume() {
        if (isThemeBlocked()) {
            applyVisibility(true);
        }
    }

    public void hideIfAllowed() {
        if (isThemeBlocked()) {
            applyVisibility(false);
        }
    }

    public void showIfAllowed() {
        if (isThemeBlocked()) {
            applyVisibility(true);
        }
    }

    public void onSettingsClosed() {
        if (isThemeBlocked()) {
            applyVisibility(false);
        }
    }

    /**
     * Acts only while LauncherHolder holds a launcher and the host has a view; it sets the
     * balloon's layout visibility, separately from the show and hide calls made through
     * applyVisibility.
     */
    private void updateHostVisibility() {
        if (LauncherHolder.getInstance().getLauncher() != null) {
            BalloonHost.BalloonHostView balloonHostView = host.getHostView();
            if (balloonHostView != null) {
                if (canShow()) {
                    balloonHostView.setBalloonVisibility(View.VISIBLE);
                } else {
                    balloonHostView.setBalloonVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * All three conditions must hold: the balloon is enabled, the host reports itself available,
     * and the weather view carries the expected clock widget.
     */
    public boolean canShow() {
        return launcher.isBalloonEnabled() && host.isAvailable() && hasMatchingAlarmWidget();
    }

    @Override
    public void onFolderOpened() {
        isLauncherPaused = true;
        applyVisibility(false);
    }

    @Override
    public void onNavigatorHide(boolean isFinishGuide) {
        isLauncherPaused = false;
        // Leaving the navigator shows the balloon only when the guide was finished.
        if (isFinishGuide) {
            applyVisibility(true);
        }
    }

    /**
     * False pauses the balloon and records the pause. True resumes it with resumeBalloon(true)
     * only if an earlier false call paused it, so repeated true calls do nothing.
     */
    public void setPausedByUser(boolean isHidden) {
        if (!isHidden) {
            isHiddenByUser = true;
            host.pauseBalloon();
        } else if (isHiddenByUser){
            isHiddenByUser = false;
            host.resumeBalloon(true);
        }
    }

    public void applyVisibility(boolean visible) {
        // Every show or hide goes through here, so no listener touches a disabled balloon.
        if (!launcher.isBalloonEnabled()) {
            return;
        }
        if (visible) {
            host.showBalloon();
        } else {
            host.hideBalloon();
        }
    }

    public void refreshBalloon() {
        applyVisibility(true);
        updateHostVisibility();
    }

    private boolean isThemeBlocked() {
        Context context = LauncherApplication.getAppContext();
        String themePkgName = CommonPrefs.getInstance().getThemePackageName();
        Logger2.logRemote(TAG, "isFromUnityThemeOrLiveWallpaper themePkgName：" + themePkgName);
        return WallpaperUtils.isWallpaperDark(context) ||
                ThemeUtils.isUlp(context, themePkgName);
    }

    /**
     * Walks from the launcher to the weather view, the clock view and the clock's tag; any null
     * along the way, or a weather view that is not a WeatherUpgradeView, gives false.
     */
    private boolean hasMatchingAlarmWidget() {
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher != null) {
            WeatherBaseView weatherBaseView = launcher.getWeatherView();
            if (weatherBaseView != null) {
                if (weatherBaseView instanceof WeatherUpgradeView) {
                    ClockUpgradeView clockUpgradeView = ((WeatherUpgradeView) weatherBaseView).getClockView();
                    if (clockUpgradeView != null) {
                        Object tagInfo = clockUpgradeView.getTag();
                        if (tagInfo != null && tagInfo instanceof AlertClockAppWidget) {
                            AlertClockAppWidget alertClockAppWidget = (AlertClockAppWidget) tagInfo;
                            // Only a 4x1 clock widget placed in the top-left cell qualifies
                            if (alertClockAppWidget.cellX == 0 && alertClockAppWidget.cellY == 0 &&
                                    alertClockAppWidget.spanX == 4 && alertClockAppWidget.spanY == 1) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }
}
