/*
 * Keeps one ExtraCardController and a two-value state that gates most calls to it. The state
 * starts at STATE_NONE and moves to STATE_NOTE only when setNoteEditMode finds the controller's
 * feature enabled. Until then the state-switched methods (refresh, animate, show, scroll listener,
 * isActive) do nothing or return false. Lifecycle calls such as onStart, onStop and onPagePause go
 * straight to the controller whatever the state is, and canBeShown also checks the workspace's
 * extra-page scroller through the launcher.
 */
package com.telbenex.launcher.extrascreen;

import com.telbenex.launcher.ExtraPageScroller;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.extrascreen.extrapage.ExtraCardController;
import com.telbenex.launcher.extrascreen.extrapage.utils.CardDataProvider;
import com.telbenex.launcher.newsguide.NewsGuideManager;

/**
 * 负一屏管理类
 */
public class ExtraScreenManager {

    /**
     * Holds STATE_NONE or STATE_NOTE. The code shown only ever moves it to STATE_NOTE and never
     * back.
     */
    private int state;
    private ExtraCardController extraPage;
    private Launcher launcher;
    // 状态机中的状态
    private static final int STATE_NOTE = 1;
    // 无状态
    private static final int STATE_NONE = 0;

    public ExtraScreenManager(Launcher launcher) {
        this.launcher = launcher;
        state = STATE_NONE;
        CardDataProvider.init(launcher, null);
        extraPage = new ExtraCardController(launcher);
    }

    /**
     * The state only advances when the feature is enabled. Otherwise neither the edit mode nor the
     * state changes.
     */
    public void setNoteEditMode(boolean isEditMode) {
        if (extraPage.isFeatureEnabled()) {
            extraPage.setEditMode(isEditMode);
            setState(STATE_NOTE);
        }
    }

    public void resumePage() {
        switch (state) {
            case STATE_NOTE:
                extraPage.refresh();
                break;
            default:
                break;
        }
    }

    /**
     * The refresh runs before the state is set. So on a first call, refreshPage sees STATE_NONE
     * and does nothing, even for true with a stale page. Only then does setNoteEditMode switch the
     * state to STATE_NOTE.
     */
    public void updateEditMode(boolean isNoteEditMode) {
        if (isNoteEditMode && !extraPage.isUpToDate()) {
            refreshPage();
        }
        setNoteEditMode(isNoteEditMode);
    }

    private void refreshPage() {
        switch (state) {
            case STATE_NOTE:
                extraPage.refresh();
                break;
            default:
                break;
        }
    }

    private void setState(int newState) {
        state = newState;
    }

    public boolean isPageReady() {
        return extraPage.isFeatureEnabled();
    }

    /**
     * Only event 1 animates, and it does so whatever the state is. Every other value is ignored.
     */
    public void handleEvent(int event) {
        if (event == 1) {
            extraPage.animateIn();
        }
    }

    public void onResumePage() {
        switch (state) {
            case STATE_NOTE:
                extraPage.animateIn();
                break;
            default:
                break;
        }
    }

    public void onStart() {
        extraPage.onPageResume();
    }

    public void onStop() {
        extraPage.onPagePause();
    }

    public void onPagePause() {
        extraPage.onPagePause();
    }

    public void release() {
        launcher = null;
    }

    /**
     * Returns true only in STATE_NOTE with the feature enabled, so it is false before
     * setNoteEditMode has ever succeeded.
     */
    public boolean isActive() {
        switch (state) {
            case STATE_NOTE:
                return extraPage.isFeatureEnabled();
            default:
                return false;
        }
    }

    /**
     * Shows the page without animation (show(false)), but only in STATE_NOTE with the feature
     * enabled and the page not already showing.
     */
    public void checkAndShow() {
        switch (state) {
            case STATE_NOTE:
                if (extraPage == null) {
                    return;
                }
                if (extraPage.isFeatureEnabled()) {
                    if (extraPage.isShowing()) {
                        return;
                    }
                    extraPage.show(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Has the same state rule as setCallback, so in STATE_NONE the old listener stays in place.
     */
    public void clearTarget() {
        setCallback(null);
    }

    public void setCallback(ExtraPageScroller.ScrollerListener callback) {
        switch (state) {
            case STATE_NOTE:
                extraPage.setScrollListener(callback);
                break;
            default:
                break;
        }
    }

    private boolean isControllerReady() {
        return extraPage.hasView();
    }

    /**
     * All three checks must pass: the controller has a view, the manager is active, and the
     * scroller state is not 2.
     */
    public boolean canBeShown() {
        return isControllerReady() && isActive() && isWorkspaceNormal();
    }

    /**
     * Reads the workspace through the launcher field that release() sets to null. A missing
     * scroller counts as not normal.
     */
    private boolean isWorkspaceNormal() {
        ExtraPageScroller screen = launcher.getWorkspace().getExtraPageScroller();
        if (screen == null) {
            return false;
        }
        return screen.getState() != 2;
    }

    public boolean isNoteFeatureEnabled() {
        return NewsGuideManager.getInstance().isEnabled();
    }

    public void activateFeature() {
        NewsGuideManager.getInstance().activate();
    }

    public void destroy() {
        if (extraPage != null) {
            extraPage.destroy();
        }
    }

    public void setPageIndex(int index) {
        if (extraPage != null) {
            extraPage.setPageIndex(index);
        }
    }
}
