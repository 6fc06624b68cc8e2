/*
 * Builds, shows and tears down an extra page that sits beside the launcher workspace and is
 * reached by scrolling past it. show inflates the page once, adds it full-screen to the launcher's
 * container, hands one ExtraPageScroller to both the page and the workspace, parks the page
 * off-screen and hidden, and registers this controller with ExtraPageRegistry. hide and destroy
 * undo these steps and unregister. While the page is open, the scroll callback drives its
 * visibility: onPrepareShow reloads cards as the page starts to appear, onScrollFinished shows or
 * hides it, and onHidden restores the workspace. The pageView field is the shared state, and many
 * of the methods act only while it is non-null.
 */
package com.telbenex.launcher.extrascreen.extrapage;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.cmcm.launcher.utils.ScreenUtils;
import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.ExtraPageRegistry;
import com.telbenex.launcher.ExtraPageScroller;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.PageIndicator;
import com.telbenex.launcher.R;
import com.telbenex.launcher.Workspace;
import com.telbenex.launcher.balloon.BalloonSwitcher;
import com.telbenex.launcher.extrascreen.extrapage.holder.ContactCardHolder;
import com.telbenex.launcher.extrascreen.extrapage.utils.BlurBgTask;
import com.telbenex.launcher.extrascreen.extrapage.utils.CardDataProvider;
import com.telbenex.launcher.monitor.AppStateMonitor;

/**
 * onWallpaperChange is this class's one ExtraPageRegistry.DeferredTask override. show also calls
 * it directly, so a newly shown page gets a background at once.
 */
public class ExtraCardController implements ExtraPageRegistry.DeferredTask {

    /**
     * Null until show first inflates the page, and null again after hide or destroy. hasView and
     * isUpToDate report this state.
     */
    private ExtraPageView pageView;
    /**
     * Set in the constructor and cleared only by destroy. After that, the callbacks and helpers
     * that check it do nothing.
     */
    private Launcher launcher;

    public ExtraCardController(Launcher launcher) {
        this.launcher = launcher;
    }

    /**
     * Returns false if the launcher, its workspace or its drag layer is missing. Otherwise the
     * right-slip search setting must be on and at least one card source must be enabled.
     */
    public boolean isFeatureEnabled() {
        if (launcher == null) {
            return false;
        }

        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return false;
        }

        if (launcher.getDragLayer() == null) {
            return false;
        }

        // && binds tighter than ||, so the contacts holder check pairs only with the contacts key
        // and the pet holder check only with the pet key. Any other single key is enough on its
        // own.
        return UpgradeSettings.getInstance().isSearchRightSlipEnter()
                && (UpgradeSettings.getInstance().isKeySupportExtraPagePerformance()
                || (UpgradeSettings.getInstance().isKeySupportExtraPageContacts()) && ContactCardHolder.isContactCardEnabled()
                || UpgradeSettings.getInstance().isKeySupportExtraPageCalendar()
                || UpgradeSettings.getInstance().isKeySupportExtraPageToolbox()
                || UpgradeSettings.getInstance().isKeySupportExtraPageNotebook()
                || UpgradeSettings.getInstance().isEnabledByDefault()
                || UpgradeSettings.getInstance().isKeySupportExtraPageTheme()
                || UpgradeSettings.getInstance().isKeySupportExtraPageCheetahPet()
                && CheetahPetCardHolder.isCheetahPetCardEnabled()
        );
    }

    /**
     * 显示Extra Page
     *
     * @param byRestore Launcher 回复的时候，如果这个Extra page已经显示了，就不要再显示了
     */
    public void show(boolean byRestore) {

        if (launcher.isDestroyed()) {
            return;
        }

        // A restore never touches an existing page. A non-restore show on an existing page skips
        // creation but still refreshes cards and re-runs the indicator, scrolling, registration
        // and background steps below.
        if (pageView != null && byRestore) {
            return;
        }

        Workspace workspace = launcher.getWorkspace();

        if (pageView == null) {

            pageView = (ExtraPageView) LayoutInflater.from(launcher).inflate(R.layout.extra_page_layout, null);
            pageView.requestLayout();
            ViewParent parent = pageView.getParent();
            if (null != parent && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(pageView);
            }

            // The page covers the whole container with match-parent params. getContainerLayout
            // must return a FrameLayout, or the cast throws.
            ViewGroup.LayoutParams vlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            ((FrameLayout) launcher.getContainerLayout()).addView(pageView, vlp);

            // The same scroller instance goes to the workspace and the page. hide clears the
            // workspace's reference before the page is removed.
            ExtraPageScroller scroller = new ExtraPageScroller(launcher, pageView, workspace);
            workspace.setExtraPageScroller(scroller);
            pageView.setScrollerHelper(scroller);

            pageView.setScrollerCallBack(scrollCallback);

            pageView.setBackgroundColor(Color.TRANSPARENT);

            // Scrolling the content by one screen width and setting it GONE parks the page
            // off-screen. resetScroll later animates back to this same x.
            pageView.scrollTo(ScreenUtils.getScreenWidth(), 0);
            pageView.setVisibility(View.GONE);

            if (null != pageView) {
                pageView.registerAppStateListener();
            }
        }

        // On a restore, execution reaches here only with a freshly inflated page, and that page's
        // cards are not refreshed here.
        if (!byRestore) {
            pageView.refreshCardsIfNeeded();
        }

        PageIndicator indicator = workspace.getPageIndicator();
        if (null != indicator) {
            // The indicator changes only when the workspace is settled and the indicator is not
            // already showing. The focused index is the workspace page plus one, so workspace page
            // 2 becomes indicator position 3. hide reverses this.
            if (!workspace.isPageMoving(false) && !indicator.isShowing()) {
                indicator.setScrollPosition(0, workspace.getChildOffset(0), false);
                indicator.setFocusedPage(workspace.getCurrentPage() + 1, false);
                indicator.setIndicatorVisible(true);
            }
        }

        // Scrolling is enabled here and disabled again in hide.
        workspace.setScrollingEnabled(true);

        ExtraPageRegistry.register(this);
        onWallpaperChange();
    }

    public void onPageDestroy() {

    }

    public void onPageResume() {
        if (pageView != null) {
            pageView.resume();
        }
    }

    public void onPagePause() {
        if (pageView != null) {
            pageView.pause();
        }
    }

    /**
     * Undoes show: detaches the scroller from the workspace, resets the indicator if it is showing
     * and the workspace is settled, disables scrolling, then releases, destroys and removes the
     * page and drops the reference. Unregistration runs even when there was no page.
     */
    public void hide() {
        if (pageView != null && launcher != null) {
            Workspace workspace = launcher.getWorkspace();
            if (workspace != null) {
                workspace.setExtraPageScroller((ExtraPageScroller) null);

                PageIndicator indicator = workspace.getPageIndicator();
                if (null != indicator) {
                    if (!workspace.isPageMoving(false) && indicator.isShowing()) {
                        indicator.resetScrollPosition(false);
                        indicator.setFocusedPage(workspace.getCurrentPage(), false);
                        indicator.setIndicatorVisible(false);
                    }
                }

                workspace.setScrollingEnabled(false);
            }

            pageView.release();

            if (null != pageView) {
                pageView.onDestroy();
            }

            ViewParent parent = pageView.getParent();
            if (null != parent && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(pageView);
            }

            pageView = null;
        }

        ExtraPageRegistry.unregister(this);
    }

    /**
     * The launcher is destroyed: the view is let go for good, and without the launcher nothing
     * builds it again. The workspace's indicator and scrolling go with the launcher.
     */
    public void destroy() {
        if (pageView != null) {
            pageView.release();
            pageView.onDestroy();
            if (pageView.getParent() instanceof ViewGroup) {
                ((ViewGroup) pageView.getParent()).removeView(pageView);
            }
            pageView = null;
        }
        ExtraPageRegistry.unregister(this);
        // With the launcher cleared, onWallpaperChange, onHidden and setBalloonVisible no longer
        // reach it.
        launcher = null;
    }

    /** Cards can be edited, or are locked; the page itself stays as it is. */
    public void setEditMode(boolean isEditMode) {
        if (pageView != null) {
            pageView.setAdapterLocked(!isEditMode);
        }
    }

    /** Reloads the cards' settings and list. */
    public void refresh() {
        if (pageView != null) {
            pageView.refreshCardSettings();
            pageView.refreshCardList();
        }
    }

    /** The page exists and its cards have not changed since they were last loaded. */
    public boolean isUpToDate() {
        return pageView != null && !CardDataProvider.isNeedRefresh();
    }

    /** The card page's page of that index is selected (ExtraPageView.onPageSelected); the panel stays. */
    public void setPageIndex(int index) {
        if (pageView != null) {
            pageView.onPageSelected(index);
        }
    }

    /**
     * Disables touch on the scroller, then animates back to one screen width, the parked position
     * set in show. Nothing happens if the page has no scroller.
     */
    public void resetScroll() {
        if (pageView != null && pageView.getScrollerHelper() != null) {
            pageView.getScrollerHelper().setTouchEnabled(false);
            pageView.getScrollerHelper().smoothScrollTo(ScreenUtils.getScreenWidth()
                    , ScreenUtils.getScreenWidth(), false, true, null);
        }
    }

    /**
     * Checks the view's visibility, whereas isPageActive asks the page for its own showing state.
     */
    public boolean isShowing() {
        return pageView != null && pageView.getVisibility() == View.VISIBLE;
    }

    public void refreshPageScroll() {
        // Restarts the page's scroll with no listener when there is no scroller or the current
        // scroll has not finished.
        if (pageView.getScrollerHelper() == null || !pageView.getScrollerHelper().isScrollFinished()) {
            pageView.startScroll(null);
        }
    }

    public void setScrollListener(ExtraPageScroller.ScrollerListener listener) {
        if (pageView != null) {
            // The listener is passed on only while the page is visible; otherwise it is dropped.
            if (isShowing()) {
                pageView.startScroll(listener);
            }
        }
    }

    public boolean hasView() {
        return pageView != null;
    }

    public boolean isPageScrollable() {
        return pageView.onBackPressed();
    }

    public void animateIn() {
        if (pageView != null) {
            pageView.onScreenSwitchStart();
        }
    }

    public boolean isPageActive() {
        if (pageView != null) {
            return pageView.isShowing();
        }
        return false;
    }

    /**
     * A null or recycled bitmap is ignored, because a recycled bitmap cannot be drawn.
     */
    private void setBlurredBackground(Bitmap viterbiBitmap) {
        if (null != pageView && null != viterbiBitmap) {
            if (!viterbiBitmap.isRecycled()) {
                BitmapDrawable viterbiDrawable = new BitmapDrawable(viterbiBitmap);
                pageView.setBackgroundDrawable(viterbiDrawable);
            }
        }
    }

    @Override
    public void onWallpaperChange() {
        // While the launcher is live, a blur task builds the background and its callback applies
        // it. When the launcher is gone or finishing, an existing page instead gets black with
        // alpha 1 of 255.
        if (null != launcher && !launcher.isFinishing()) {
            BlurBgTask blurBgTask = new BlurBgTask(launcher, new BlurBgTask.BlurCallback() {
                @Override
                public void onLoaded(Bitmap viterbiBitmap) {
                    // setBlurredBackground checks pageView again, so a result that arrives after
                    // hide is dropped.
                    setBlurredBackground(viterbiBitmap);
                }

                @Override
                public void onFailed() {
                    Logger2.error("ExtraCardController", "onWallpaperChange...  BlurImage Failed ! ");
                }
            });
            blurBgTask.execute();
        } else if (null != pageView) {
            pageView.setBackgroundColor(0x01000000);
        }
    }

    public void scrollToOffset(int offset) {
        if (pageView != null) {
            pageView.setPanelTopOffset(offset);
        }
    }

    /**
     * show installs this on each page it inflates, and the page reports its scroll phases through
     * it.
     */
    private ExtraPageView.ScrollerCallback scrollCallback = new ExtraPageView.ScrollerCallback() {

        @Override
        public void onPrepareShow() {
            // As the page starts to appear, the overlay is turned on, the balloon is hidden, a
            // display event is reported, and the card settings, card list and guide are reloaded.
            launcher.getOverlayManager().setOverlayVisible(true);
            setBalloonVisible(false);
            UserBehaviorIpcManager.getInstance().report(false, "launcher__negativescreen_display",
                    "value", "1", "action", "1");
            if (pageView != null) {
                pageView.refreshCardSettings();
                pageView.refreshCardList();
                pageView.updateCortanaGuide(true);
            }
        }

        @Override
        public void onHidden() {
            // Mirrors onPrepareShow: the balloon comes back, the overlay goes off and the launcher
            // restores its workspace.
            if (launcher == null) {
                return;
            }
            setBalloonVisible(true);
            launcher.getOverlayManager().setOverlayVisible(false);
            launcher.restoreWorkspaceAfterExtraPage();
        }

        @Override
        public void onScrollFinished(boolean closed) {
            // closed false means the scroll ended with the page open: the page shows, the
            // indicator overlay hides, and a stored last-shown time is reset to -1, written only
            // when it differs. closed true hides the page and notifies AppStateMonitor.
            if (!closed) {
                if (pageView != null) {
                    pageView.show();
                    if (launcher != null) {
                        launcher.hideIndicatorOverlay();
                    }
                }
                if (-1 != CommonPrefs.getInstance().getLastExtraPageShownTime()) {
                    CommonPrefs.getInstance().setLastExtraPageShownTime(-1);
                }
            } else {
                if (pageView != null) {
                    pageView.hide();
                }
                AppStateMonitor.getInstance().notifyExtraPageShown();
            }
        }

        @Override
        public void onScrollChanged(ExtraPageView container) {

        }
    };

    /**
     * Missing launcher or balloon switcher makes this a no-op.
     */
    private void setBalloonVisible(boolean visible) {
        if (launcher == null) {
            return;
        }
        BalloonSwitcher balloonSwitcher = launcher.getBalloonSwitcher();
        if (balloonSwitcher != null) {
            balloonSwitcher.applyVisibility(visible);
        }
    }

}
