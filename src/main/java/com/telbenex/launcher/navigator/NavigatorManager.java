/*
 * Creates and coordinates the launcher's guide navigators. The constructor reads CommonPrefs flags
 * once and builds only the navigators whose guide still applies, while the search and hide-app
 * guides are attached later through the attach methods. onPause, onResume and onStop fan out to
 * whichever navigators exist and skip the null ones. onVisibilityChanged relays guide show and
 * hide events to the windchime listener. The class also holds the timing rules for the swipe and
 * Cortana hints, and a retry delay chosen by comparing version codes.
 */
package com.telbenex.launcher.navigator;

import com.cmcm.launcher.utils.AppInfoUtils;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.business.sdk.search.views.SearchController;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.NavigatorHandler;
import com.telbenex.launcher.folder.refresh.PullToRefreshBase;
import com.telbenex.launcher.shortcut.LauncherSettings;
import com.telbenex.launcher.windchime.LauncherEventListener;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;

/**
 *
 * This class integrates enabled navigators. Navigators SHOULD be independent
 * and SHOULD provide fine-grained methods allowing manager controlling them.
 *
 */
public class NavigatorManager {
    private ExtraPageAdapter extraPageAdapter = null;
    private PullToRefreshNavigator pullToRefreshNavigator;
    private FastSlipNavigator fastSlipNavigator;
    private ExtraPageLayoutManager extraPageLayoutManager;
    private CortanaHintNavigator cortanaHintNavigator;
    private SearchNavigator searchNavigator = null;
    private HideappGuideController hideAppGuide;
    private LauncherEventListener.NavigatorListener windchimeListener;
    /**
     * One day in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000.
     */
    private long checkInterval = 1000 * 60 * 60 * 24;

    /**
     * Cached from preferences at construction; later changes to the preference do not update this
     * field.
     */
    private boolean swipeGuideShown;
    /**
     * Starts from the preference and is set to true by onDismissHint once the layout manager is
     * shown.
     */
    private boolean gestureEnabled;
    /**
     * Latches to true the first time shouldShowHint finds the swipe guide recorded as shown.
     */
    private boolean hintShown;

    public NavigatorManager(Launcher launcher) {
        // Preferences are read once here, so a flag that changes later does not create or remove a
        // navigator.
        boolean disableHideappGuide = isHideGuideDisabled();
        boolean firstRun = isFirstRun();

        swipeGuideShown = isSwipeGuideShown();
        gestureEnabled = isGestureEnabled();

        boolean cortanaAvailable = isCortanaEnabled();
        // The adapter is built only when the guide is not disabled, so the disable flag passed in
        // is always false at this point.
        if (!disableHideappGuide) {
            extraPageAdapter = new ExtraPageAdapter(launcher, true, disableHideappGuide);
        }
        // Pull-to-refresh needs both the compile-time ENABLED switch and a run that is not the
        // first.
        if (PullToRefreshBase.ENABLED && !firstRun) {
            pullToRefreshNavigator = new PullToRefreshNavigator(launcher);
        }

        if (!swipeGuideShown) {
            fastSlipNavigator = new FastSlipNavigator(launcher);
        }

        if (!gestureEnabled) {
            extraPageLayoutManager = new ExtraPageLayoutManager(launcher);
        }

        if (cortanaAvailable) {
            cortanaHintNavigator = new CortanaHintNavigator(launcher);
        }
    }

    private boolean isCortanaEnabled() {
        return CortanaHelper.isCortanaAvailable();
    }

    public void setWindchimeListener(LauncherEventListener.NavigatorListener l) {
        windchimeListener = l;
    }

    public void clearWindchimeListener(LauncherEventListener.NavigatorListener l) {
        windchimeListener = null;
    }

    /**
     * Does nothing without a launcher; a hide passes the launcher's current windchime state to the
     * listener.
     */
    public void onVisibilityChanged(boolean shown) {
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher == null) {
            return;
        }

        if (shown) {
            if (windchimeListener != null) {
                windchimeListener.onNavigatorShow();
            }
        } else {
            if (windchimeListener != null) {
                windchimeListener.onNavigatorHide(launcher.getWindchimeState());
            }
        }
    }

    /** A guide was asked for (NavigatorHandler): the listener hears it shows; the guide's end hides it. */
    public void setNavigating(boolean navigating) {
        onVisibilityChanged(navigating);
    }

    /**
     * True only while a fast slip navigator exists and reports that it is showing.
     */
    public boolean isPending() {
        if (fastSlipNavigator != null) {
            return fastSlipNavigator.isShowing();
        }
        return false;
    }

    public void tryShowSwipeHint() {
        // Re-reads the preference instead of the cached field, so a swipe guide recorded after
        // construction still blocks the hint.
        if (fastSlipNavigator != null && !fastSlipNavigator.isShowing() && !isSwipeGuideShown()) {
            fastSlipNavigator.show();
        }
    }

    public void onDismissHint() {
        // Shows the layout manager at most once: setting gestureEnabled makes this branch and
        // shouldShowHint skip from then on.
        if (gestureEnabled == false && extraPageLayoutManager != null) {
            if (!extraPageLayoutManager.isShowing()) {
                extraPageLayoutManager.show();
                gestureEnabled = true;
            }
        }
    }

    /**
     * Order of checks: gesture enabled gives false; swipe guide cached as shown gives true.
     * Otherwise the first call reads the preference, and if the guide is shown and more than 2
     * minutes (120,000 ms) have passed it returns true, else false. Once hintShown has latched,
     * every later call returns true. Example: guide shown 1 minute ago gives false but latches, so
     * the next call gives true whatever the time.
     */
    public boolean shouldShowHint() {
        if (gestureEnabled) {
            return false;
        }

        if (swipeGuideShown) {
            return true;
        }

        if (!hintShown) {
            hintShown = isSwipeGuideShown();
            if (hintShown) {
                long lastShownTime = getLastShownTime();
                if (System.currentTimeMillis() - lastShownTime > 2 * 60 * 1000) {
                    return true;
                }
            }
            return false;
        }

        return true;
    }

    /**
     * Pausing runs the pending hides of the search and hide-app guides, closing any guide that is
     * still up.
     */
    public void onPause() {
        if (pullToRefreshNavigator != null) {
            pullToRefreshNavigator.onPause();
        }

        if (fastSlipNavigator != null) {
            fastSlipNavigator.onPause();
        }

        if (extraPageAdapter != null) {
            extraPageAdapter.onPause();
        }
        if (searchNavigator != null) {
            searchNavigator.runPendingHide();
        }
        if (hideAppGuide != null) {
            hideAppGuide.runPendingHide();
        }
        if (extraPageLayoutManager != null) {
            extraPageLayoutManager.onPause();
        }
        if (cortanaHintNavigator != null) {
            cortanaHintNavigator.onPause();
        }
    }

    /**
     * Resuming releases the search navigator, which hides its wizard and drops its launcher, and
     * hides the hide-app guide.
     */
    public void onResume() {
        if (pullToRefreshNavigator != null) {
            pullToRefreshNavigator.onResume();
        }

        if (fastSlipNavigator != null) {
            fastSlipNavigator.onResume();
        }

        if (extraPageAdapter != null) {
            extraPageAdapter.onResume();
        }
        if (searchNavigator != null) {
            searchNavigator.release();
        }
        if (hideAppGuide != null) {
            hideAppGuide.show();
        }
        if (extraPageLayoutManager != null) {
            extraPageLayoutManager.onResume();
        }
        if (cortanaHintNavigator != null) {
            cortanaHintNavigator.onResume();
        }
    }

    public void onStop() {
        // detachListener also stores the search guide as shown, but only while the navigator still
        // holds its launcher.
        if (searchNavigator != null) {
            searchNavigator.detachListener();
        }
    }

    /**
     * A stored "shown" flag counts as disabled, so once the wizard is recorded as shown no
     * navigator is attached again.
     */
    private boolean isSearchNavigatorDisabled() {
        return CommonPrefs.getInstance().getSearchNavigatorShown();
    }

    /**
     * Either the CommonPrefs flag or LauncherSettings can disable the guide; the preference is
     * checked first.
     */
    private boolean isHideGuideDisabled() {
        if (CommonPrefs.getInstance().getExtraPageGuideDisabled()) {
            return true;
        }
        LauncherSettings settings = LauncherSettings.getInstance();
        return settings.isGuideDisabled();
    }

    private boolean isFirstRun() {
        return CommonPrefs.getInstance().getFirstRunFlag();
    }

    private boolean isSwipeGuideShown() {
        return CommonPrefs.getInstance().getSwipeGuideShown();
    }

    private long getLastShownTime() {
        return CommonPrefs.getInstance().getSwipeGuideShownTime();
    }

    private boolean isGestureEnabled() {
        return CommonPrefs.getInstance().getGestureEnabled();
    }

    /**
     * When created, the navigator registers itself with the SearchController in its constructor.
     */
    public void attachSearchNavigator(Launcher l, SearchController sc) {
        if (!isSearchNavigatorDisabled()) {
            searchNavigator = new SearchNavigator(l, sc);
        }
    }

    /**
     * The controller exists only while the preference is enabled, so getHideAppGuide may return
     * null.
     */
    public void attachHideAppGuide(NavigatorHandler handler) {
        if (CommonPrefs.getInstance().isHideappGestureGuideEnabled()) {
            hideAppGuide = new HideappGuideController(handler);
        }
    }

    public HideappGuideController getHideAppGuide() {
        return hideAppGuide;
    }

    public void showCortanaHint() {
        if (cortanaHintNavigator != null && shouldShowCortanaHint()) {
            cortanaHintNavigator.show();
        }
    }

    /**
     * All must hold: network available, hint not done, fewer than 5 shows, and more than
     * checkInterval since the last show. Example: 4 shows with the last one 25 hours ago gives
     * true; 23 hours ago gives false.
     */
    private boolean shouldShowCortanaHint() {
        if (com.alterel.util.NetworkUtil.IsNetworkAvailable(LauncherApplication.getInstance()) == false) {
            return false;
        }

        if (CommonPrefs.getInstance().getCortanaHintDone()) {
            return false;
        }

        int showCount = CommonPrefs.getInstance().getCortanaHintShowCount();
        if (showCount >= 5) {
            return false;
        }

        long lastShownTime = CommonPrefs.getInstance().getCortanaHintLastShownTime();
        long now = System.currentTimeMillis();
        if (now - lastShownTime > checkInterval) {
            return true;
        }

        return false;
    }

    /**
     * 20,000 ms (20 s) when the version codes differ, otherwise 600,000 ms (10 minutes).
     */
    public long getRetryDelay() {
        return isLauncherChanged() ? 1000 * 20 : 1000 * 60 * 10;
    }

    private boolean isLauncherChanged() {
        CommonPrefs prefs = CommonPrefs.getInstance();
        // The stored code falls back to 0 when absent.
        int systemVersionCode = prefs.getLastVersionCode(0);

        int currentVersionCode = -1;
        String versionNameStr = AppInfoUtils.getVersionCode(LauncherHolder.getInstance().getContext());
        try {
            // A version string that fails to parse leaves -1, which counts as changed unless -1
            // was stored.
            currentVersionCode = Integer.parseInt(versionNameStr);
        } catch (Exception e) {
        }

        if (currentVersionCode != systemVersionCode) {
            return true;
        }
        return false;
    }
}
