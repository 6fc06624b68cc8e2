package com.telbenex.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewGroup;
import com.cmcm.gl.view.LayoutInflater;
import com.alterel.boost.onetap.ShortCutBoostActivity;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.business.sdk.BusinessSdkManager;
import com.telbenex.business.sdk.SearchSdk;
import com.telbenex.business.sdk.search.views.SearchController;
import com.telbenex.business.sdk.ui.MainSearchView;
import com.telbenex.launcher.search.view.GLSearchBar;
import com.telbenex.launcher.modify_icon.ModifyAppIconView;
import com.telbenex.theme.ThemeManager;
import com.telbenex.launcher.balloon.BalloonSwitcher;
import com.telbenex.launcher.customitem.AlertClockAppWidget;
import com.telbenex.launcher.customitem.BaseShortcutInfo;
import com.telbenex.launcher.customitem.Clock3DAppWidget;
import com.telbenex.launcher.customitem.CustomShortcutInfo;
import com.telbenex.launcher.customitem.view.WeatherBaseView;
import com.telbenex.launcher.effect.EffectManager;
import com.telbenex.launcher.effect.GLEffectsSettingView;
import com.telbenex.launcher.effect.SlideAnimator;
import com.telbenex.launcher.effect.manager.EffectQueue;
import com.telbenex.launcher.action.LauncherActionHandler;
import com.telbenex.launcher.folder.FolderController;
import com.telbenex.launcher.gesture.GestureAction;
import com.telbenex.launcher.gesture.GestureDatabaseHelper;
import com.telbenex.launcher.windchime.CheetahPetMainScreenTip;
import com.telbenex.launcher.folder.HideFolderLayout;
import com.telbenex.launcher.folder.ad.callback.AdCallback;
import com.telbenex.launcher.folder.ad.callback.AdCondition;
import com.telbenex.launcher.folder.ad.ui.AdLayoutManager;
import com.telbenex.launcher.menu.LauncherMenu;
import com.telbenex.launcher.menu.setting.SettingActivity;
import com.telbenex.launcher.menu.setting.feedback.activity.FeedBackActivity;
import com.telbenex.launcher.promotion.PromotionHelper;
import com.telbenex.launcher.transition.TransitionController;
import com.telbenex.launcher.widget.WallpaperView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The launcher's home screen: the pages of app icons and folders, the page indicator and the dock. The items come
 * from the {@link LauncherModel}; tapping an icon starts its app, tapping a folder opens it.
 */
public class Launcher extends Activity implements LauncherModel.Callbacks, GLView.OnClickListener,
        GLView.OnLongClickListener, LauncherMenu.MenuItemListener, SearchSdk,
        com.cmcm.launcher.utils.PermissionUtils.PermissionRequester {
    private static final String TAG = "Launcher";

    /** Whether the launcher is the default home app, as the settings last found. */
    public static final AtomicBoolean defaultHome = new AtomicBoolean(false);
    public static final AtomicBoolean isDefaultLauncher = defaultHome;

    private LayoutInflater inflater;
    private DragLayer dragLayer;
    private Workspace workspace;
    private Hotseat hotseat;
    private PageIndicator pageIndicator;
    private DropTargetBar dropTargetBar;
    private DragController dragController;
    private CheetahPetMainScreenTip petTip;
    private com.telbenex.launcher.upgrade.VersionUpgradeManager versionUpgradeManager;
    private com.cmcm.launcher.app.PermissionDelegate permissionDelegate;
    private com.telbenex.launcher.extrascreen.extrapage.data.ExtraPageDataManager extraPageDataManager;
    private com.telbenex.launcher.extrascreen.ExtraScreenManager extraScreenManager;
    private FolderController folderController;
    private TransitionController transitionController;
    private HideFolderLayout hideFolderLayout;
    private ScreenShade overlayView;
    private LauncherMenu launcherMenu;
    private SearchController searchController;
    private BalloonSwitcher balloonSwitcher;
    /** The view the folders' ad window fades with: the folders' frame. */
    public GLView folderWindowView;
    private AdLayoutManager adLayoutManager;
    private AdCallback adCallback;
    private AdCondition adCondition;
    private boolean folderLocked;
    private OverlayManager overlayManager;
    /** When the launcher was last made (first-run guides wait a while after it). */
    public static long startTime;
    private boolean addHiddenAppsMode;
    private LauncherModel model;
    private boolean paused = true;
    /** Out of sight since it was last resumed: HOME then only brings the launcher back. */
    private boolean stopped;
    private boolean binding;
    private ModifyAppIconView modifyIconView;
    private GLSearchBar searchBar;
    private com.telbenex.launcher.view.splash.SplashSurfaceView splash;
    private boolean splashIntroDrawn;
    private com.telbenex.launcher.navigator.NavigatorManager navigatorManager;
    private NavigatorHandler navigatorHandler;
    private GLEffectsSettingView effectsSettingView;
    private com.telbenex.launcher.transition.Transitions.TransitionType transitionType =
            com.telbenex.launcher.transition.Transitions.TransitionType.FullAnimate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        startTime = com.telbenex.launcher.cmbase.util.Clock.now();
        LauncherHolder holder = LauncherHolder.getInstance();
        holder.setLauncher(this);
        model = holder.getModel();
        // The labels' shadows follow the wallpaper: worked out now and on each change.
        com.telbenex.launcher.wallpaper.WallpaperManager.getInstance().init(this);

        inflater = LayoutInflater.from(this);
        dragLayer = (DragLayer) inflater.inflate(R.layout.launcher, null);
        workspace = (Workspace) dragLayer.findViewById(R.id.workspace);
        hotseat = (Hotseat) dragLayer.findViewById(R.id.hotseat);
        pageIndicator = (PageIndicator) dragLayer.findViewById(R.id.page_indicator);
        dropTargetBar = (DropTargetBar) dragLayer.findViewById(R.id.drop_target_bar);
        workspace.setup(this);
        workspace.setPageIndicator(pageIndicator);
        dragController = new DragController(this);
        dragLayer.setDragController(dragController);
        dragController.setDragScroller(workspace);
        dragController.setScrollView(dragLayer);
        dragController.addDragListener(workspace);
        dragController.addDropTarget(workspace);
        dropTargetBar.setup(this, dragController);
        overlayView = (ScreenShade) dragLayer.findViewById(R.id.overlay_view);
        hideFolderLayout = (HideFolderLayout) dragLayer.findViewById(R.id.hide_folder_layout);
        transitionController = new TransitionController(this);
        folderController = new FolderController(this);
        widgetHost = new AppWidgetHostHelper(this, 1024);
        // the snow of the preset Christmas themes falls over the pages
        com.telbenex.launcher.theme.SnowEffectManager.getInstance().setContainer(dragLayer);
        // the touch effect of the themes that have one, over the pages
        com.telbenex.launcher.theme.ThemeWorkspaceEffectView effectView = new com.telbenex.launcher.theme.ThemeWorkspaceEffectView(this);
        dragLayer.addView(effectView, new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        effectView.applyTheme(com.telbenex.theme.ThemeManager.getInstance().getCurrentTheme());
        // the battery saver's hourly sampling (after the application's init)
        com.telbenex.launcher.external.ExternalManager.getInstance().start(this);
        // the promoted items' daily refresh: asked with no user, each item's timer runs a day after its last fetch
        for (int type = 1; type <= 5; type++) {
            com.telbenex.launcher.promotion.PromotionManager.getInstance().runItem(type, false);
        }
        // the theme suggestions pulled now and then (first check five minutes after the start)
        com.telbenex.launcher.theme.pull.PullStubService.schedulePull(this);
        // the notification toolbar, posted while its setting is on
        com.telbenex.launcher.notification.shortcutbar.ShortcutBarManager.getInstance().refresh();
        // a newer launcher version is told
        versionUpgradeManager = new com.telbenex.launcher.upgrade.VersionUpgradeManager(this);
        versionUpgradeManager.loadRemoteVersion();
        permissionDelegate = new com.cmcm.launcher.app.PermissionDelegate(this);
        petTip = new CheetahPetMainScreenTip(this);
        workspace.addPageMoveListener(petTip);
        dragController.addDragListener(petTip);
        folderWindowView = folderController.getContainer();
        // the game balloon over the clock widget, hidden on swipes, drags and open folders
        com.telbenex.launcher.balloon.BalloonHostLayout balloonHost = new com.telbenex.launcher.balloon.BalloonHostLayout(this);
        dragLayer.addView(balloonHost, new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        balloonSwitcher = new BalloonSwitcher(this, balloonHost);
        workspace.addPageMoveListener(balloonSwitcher);
        dragController.addDragListener(balloonSwitcher);
        folderController.addWindchimeListener(balloonSwitcher);
        overlayManager = new OverlayManager(this);
        Hotseat.enabled = true;
        hotseat.applySetting();
        setupSearchBar();
        setupScreenManager();
        setContentView(dragLayer);
        // on a cold start the splash (logo, the policy step, the intro) shows over the pages
        if (LaunchTimer.takeColdStart()) {
            splash = new com.telbenex.launcher.view.splash.SplashSurfaceView(this, null);
            splash.initialize(true, new com.telbenex.launcher.view.splash.FlowCallback() {
                public void onPolicyConfirmed() {
                    splash.setFlowDone(true);
                }
            });
            splash.setShowType(0);
            addContentView(splash, new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // the card page left of the first page: a drag to the right there pulls it in
        extraScreenManager = new com.telbenex.launcher.extrascreen.ExtraScreenManager(this);
        extraScreenManager.updateEditMode(extraScreenManager.isPageReady());
        extraScreenManager.checkAndShow();

        // the first-run hints (page indicator, search, hidden apps), shown once the pages are bound
        navigatorManager = new com.telbenex.launcher.navigator.NavigatorManager(this);
        navigatorManager.setWindchimeListener(petTip);
        navigatorHandler = new NavigatorHandler(this);
        model.startLoader(this, null);
        // the page-turn effects of the pages and the folders as set in the effects panel
        refreshEffects();
        showModifyIconIfAsked(getIntent());
        showEffectsSettingIfAsked(getIntent());
        openHiddenFolderIfAsked(getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        extraScreenManager.onStart();
        widgetHost.startHosting();
    }

    @Override
    protected void onResume() {
        super.onResume();
        petTip.show();
        paused = false;
        stopped = false;
        extraScreenManager.onResumePage();
        if (splash != null) {
            splash.resumeDrawing();
            splash.resumePolicy();
        }
        navigatorManager.onResume();
        navigatorManager.attachSearchNavigator(this, getSearchController());
        showFirstRunHints();
        // the "swipe to open the news page" hint, from five minutes after the start
        extraScreenManager.activateFeature();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        if (adCallback != null) {
            adCallback.onDismiss();
        }
        extraScreenManager.onPagePause();
        if (splash != null) {
            splash.pauseDrawing();
            splash.pausePolicy();
        }
        navigatorManager.onPause();
    }

    /**
     * Once the pages are bound and the launcher is in front: the page indicator hint, and the
     * hidden-apps guide while it is on (its gesture opens the hidden apps).
     */
    private void showFirstRunHints() {
        if (paused || binding) {
            return;
        }
        navigatorManager.tryShowSwipeHint();
        if (getHideAppGuideController() != null) {
            navigatorHandler.requestNavigation(new NavigatorHandler.NavigatorCallback() {
                public void onShow() {
                    folderController.hideHideFolder();
                }

                public void onHide() {
                }
            });
        }
    }

    public com.telbenex.launcher.navigator.NavigatorManager getNavigatorManager() {
        return navigatorManager;
    }

    public com.telbenex.launcher.navigator.HideappGuideController getHideAppGuideController() {
        return navigatorManager == null ? null : navigatorManager.getHideAppGuide();
    }

    /** The search hint shows only over the plain pages of a launcher in front. */
    public boolean canShowSearchNavigator() {
        return !paused && isWorkspaceShowing();
    }

    /** Whether the windchime's tip comes back animated when a hint hides: while the launcher is in front. */
    public boolean getWindchimeState() {
        return !paused;
    }

    /** How an open folder goes away when the launcher resets to its pages (resetWorkspaceState). */
    public void setTransitionType(com.telbenex.launcher.transition.Transitions.TransitionType type) {
        transitionType = type;
    }

    /** Back to the plain pages before a guide: popups and an open folder closed, the pages shown. */
    public void resetWorkspaceState() {
        dismissPopups();
        if (isFolderOpen()) {
            folderController.setFolderVisibleWithAnimType(transitionType, null, null);
        }
        restoreWorkspace();
    }

    /** The splash's intro draws over the home screen (splash thread): the launcher's start is over. */
    public void onSplashIntroDrawn() {
        if (!splashIntroDrawn) {
            splashIntroDrawn = true;
            LaunchTimer.finish(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        widgetHost.stopHosting();
        navigatorManager.onStop();
        extraScreenManager.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        versionUpgradeManager.destroy();
        extraScreenManager.destroy();
        extraScreenManager.release();
        for (ItemInfo item : model.getWorkspaceItems()) {
            if (item instanceof CustomShortcutInfo) {
                ((CustomShortcutInfo) item).onDestroy(); // its view lets go of what it registered
            }
        }
        model.setCallbacks(null);
        LauncherHolder.getInstance().clearLauncher(this);
    }

    /** Home pressed while the launcher is in front (paused for the new intent, not stopped): back to the first page. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Intent.ACTION_MAIN.equals(intent.getAction()) && !stopped) {
            workspace.moveToDefaultScreen(true);
            // HOME on the card page slides it out too
            ExtraPageScroller cards = workspace.getExtraPageScroller();
            if (cards != null && cards.getState() != ExtraPageScroller.STATE_HIDDEN) {
                cards.smoothScrollTo(cards.getWidth(), 0, false, true, null);
            }
        }
        showModifyIconIfAsked(intent);
        showEffectsSettingIfAsked(intent);
        openHiddenFolderIfAsked(intent);
    }

    /** The settings' "open hidden folder" row starts the launcher with this extra: the hidden apps open as their gesture opens them. */
    private void openHiddenFolderIfAsked(Intent intent) {
        if (intent != null && intent.getBooleanExtra("OpenHiddenFolder_from_CMSetting", false)) {
            folderController.hideHideFolder();
        }
    }

    /** The switch panel's and the settings' effects items open the launcher with these extras: the effects panel shows. */
    private void showEffectsSettingIfAsked(Intent intent) {
        if (intent != null && (intent.getBooleanExtra("AnimationSetting_from_Switch_Panel", false)
                || intent.getBooleanExtra("AnimationSetting_from_CMSetting", false))) {
            showEffectsSetting();
        }
    }

    /** The effects panel over the pages, made once. */
    public void showEffectsSetting() {
        if (effectsSettingView == null) {
            effectsSettingView = (GLEffectsSettingView) inflater.inflate(R.layout.effects_setting_view, dragLayer, false);
            effectsSettingView.setEffectsSettingListener(petTip);
            dragLayer.addView(effectsSettingView);
        }
        effectsSettingView.open();
    }

    /** The settings' icon size item opens the launcher with this extra: the size slider shows over the pages. */
    private void showModifyIconIfAsked(Intent intent) {
        if (intent == null || !intent.getBooleanExtra("show_modify_icon_text_view", false)) {
            return;
        }
        if (modifyIconView == null) {
            modifyIconView = (ModifyAppIconView) inflater.inflate(R.layout.modify_app_icon_view, dragLayer, false);
            dragLayer.addView(modifyIconView);
        }
        modifyIconView.refreshSize();
    }

    /** The launcher's live wallpapers come with its themes. */
    public boolean isLiveWallpaper() {
        return ThemeManager.getInstance().hasLiveWallpaper();
    }

    @Override
    public void onBackPressed() {
        // The home screen is the bottom of the stack: back only closes what is over the pages.
        if (isMenuShowing()) {
            launcherMenu.hideMenu();
        } else if (effectsSettingView != null && effectsSettingView.isShowing()) {
            effectsSettingView.close();
        } else if (modifyIconView != null && modifyIconView.getVisibility() == View.VISIBLE) {
            modifyIconView.hidePanel();
        } else if (searchController != null && searchController.isShowing()) {
            searchController.onBackPressed();
        } else if (editMode) {
            exitEditMode();
        } else if (isHideFolderVisible()) {
            folderController.showHideFolder(true);
        } else if (isFolderShowing()) {
            folderController.toggleFolderAnimation(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    // ---------------------------------------------------------------- views

    public Workspace getWorkspace() {
        return workspace;
    }

    public GLView getWorkspaceView() {
        return workspace;
    }

    public Hotseat getHotseat() {
        return hotseat;
    }

    public DragLayer getDragLayer() {
        return dragLayer;
    }

    public GLView getRootLayout() {
        return dragLayer;
    }

    /** The window's content frame: what floats over the home screen (the pet tip) goes here. */
    public View getContentLayout() {
        return findViewById(android.R.id.content);
    }

    public int getCurrentScreenIndex() {
        return workspace.getCurrentPage();
    }

    public void moveToDefaultScreen() {
        workspace.moveToDefaultScreen(true);
    }

    public DragController getDragController() {
        return dragController;
    }

    public DropTargetBar getDropTargetBar() {
        return dropTargetBar;
    }

    public void addDropTarget(DropTarget target) {
        dragController.addDropTarget(target);
    }

    public void removeDropTarget(DropTarget target) {
        dragController.removeDropTarget(target);
    }

    public boolean isDragInProgress() {
        return dragController.isDragging();
    }

    public FolderController getFolderController() {
        return folderController;
    }

    public TransitionController getTransitionController() {
        return transitionController;
    }

    public HideFolderLayout getHideFolderLayout() {
        return hideFolderLayout;
    }

    /** The shade over the pages while a folder's recommendations are expanded. */
    public GLView getOverlayView() {
        return overlayView;
    }

    /** The icons' drawings, shared with the folders. */
    public ThemeResolver getBadgeCache() {
        return LauncherHolder.getInstance().getIconCache();
    }

    /** The screen ids of the pages, in their order. */
    public List<Long> getFolderOrder() {
        ArrayList<Long> order = new ArrayList<Long>();
        for (int i = 0; i < workspace.getPageCount(); i++) {
            order.add((long) i);
        }
        return order;
    }

    /** The launcher is the window in front. */
    public boolean getTopWindow() {
        return !paused;
    }

    /** No drag starts while the pages move or the launcher is paused. */
    public boolean isDragBlocked() {
        return paused || workspace.isPageMoving() || workspace.isSwitchingState();
    }

    /** A drag ended: the drop bar and the pages' marks go. */
    public void clearDragState() {
        for (CellLayout layout : getAllLayouts()) {
            layout.setDragIndicator(false, false);
        }
    }

    public PageIndicator getPageIndicator() {
        return pageIndicator;
    }

    public LauncherModel getModel() {
        return model;
    }

    public LayoutInflater getGLLayoutInflater() {
        return inflater;
    }

    public LayoutInflater getGLInflater() {
        return inflater;
    }

    /** Android's inflater, for the plain (not GL) views over the launcher (the menu's ad views). */
    public android.view.LayoutInflater getInflater() {
        return android.view.LayoutInflater.from(this);
    }

    public GLView findGLViewById(int id) {
        return (GLView) dragLayer.findViewById(id);
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isWorkspaceShowing() {
        return workspace.getVisibility() == View.VISIBLE;
    }

    /** What the launcher is doing now, for the screens that must not interrupt it. */
    public class StateController {
        /** The pages move or switch state. */
        public boolean isBusy() {
            return workspace.isPageMoving() || workspace.isSwitchingState();
        }
    }

    private final StateController stateController = new StateController();

    public StateController getStateController() {
        return stateController;
    }

    /** No dialog shows over the launcher while it is not in front. */
    public boolean isDialogBlocked() {
        return paused;
    }

    private boolean folderOpen;
    private boolean allAppsVisible;
    private boolean editMode;

    /** A folder is open over the pages. */
    public boolean isFolderOpen() {
        return folderOpen;
    }

    public void setFolderOpening(boolean opening) {
        folderOpen = opening;
    }

    public void onFolderClosed() {
        folderOpen = false;
        folderLocked = false;
        if (adCallback != null) {
            adCallback.onDismiss();
        }
        updateState();
    }

    /** The open folders show over the pages. */
    public boolean isFolderShowing() {
        return folderOpen && folderController.isContainerVisible();
    }

    /** The user tapped outside the folders' icons: they close. */
    public void onFolderExit() {
        folderController.toggleFolderAnimation(true);
    }

    /** Until the folders have closed, nothing opens another. */
    public void setFolderLocked(boolean locked) {
        folderLocked = locked;
    }

    public boolean isHideFolderVisible() {
        return hideFolderLayout != null && hideFolderLayout.getVisibility() == View.VISIBLE;
    }

    public void onHideFolderOpening() {
        folderOpen = true;
    }

    /** The hidden-apps screen went back to its start (password asked again, no apps being added). */
    public void onHideFolderReset() {
        addHiddenAppsMode = false;
    }

    /** Apps picked in the apps picker are hidden (added to the hidden-apps folder). */
    public void setAddHiddenAppsMode(boolean enabled) {
        addHiddenAppsMode = enabled;
    }

    /** The full-screen layout that pages over the home screen (the card page) are added to. */
    public GLView getContainerLayout() {
        return dragLayer;
    }

    public OverlayManager getOverlayManager() {
        return overlayManager;
    }

    /** The card page went: the pages are back on the first page, with their indicator. */
    public void restoreWorkspaceAfterExtraPage() {
        restoreWorkspace();
        pageIndicator.setIndicatorVisible(true);
        workspace.setCurrentPage(0);
    }

    /** The card page shows: the page indicator hides. */
    public void hideIndicatorOverlay() {
        pageIndicator.setIndicatorVisible(false);
    }

    public boolean isWorkspaceHidden() {
        return workspace.getVisibility() != View.VISIBLE;
    }

    public void restoreWorkspace() {
        workspace.setVisibility(View.VISIBLE);
        workspace.setAlpha(1f);
        workspace.setTranslationX(0);
        updateState();
    }

    public void showWorkspace(boolean animate) {
        workspace.setVisibility(View.VISIBLE);
        if (animate) {
            workspace.setAlpha(0f);
            workspace.animate().alpha(1f).setDuration(250).start();
        } else {
            restoreWorkspace();
        }
    }

    /** The launcher is doing something the user started (the pages move, a folder or a menu shows). */
    public boolean isBusy() {
        return stateController.isBusy() || isOverlayShowing() || isDragInProgress();
    }

    public void snapToPage(int page) {
        workspace.snapToPage(page);
    }

    /** The pages show again (a folder or the hidden apps closed). */
    public void onWorkspaceShown() {
        workspace.setVisibility(View.VISIBLE);
        updateState();
    }

    /** The popups over the pages close (the folder menu). */
    public void dismissPopups() {
        folderController.dismissIndicatorPopup();
    }

    /** The icon effects, in the order of the effects screen. */
    private static final String[] ICON_EFFECTS = {"gather", "gather_rotation", "scale_zoom_center", "scale_zoom_up",
            "scale", "no_effect"};

    /** The wallpaper view behind the pages; the window's wallpaper shows here, so there is none. */
    public WallpaperView getWallpaperView() {
        return null;
    }

    public SlideAnimator getSlideAnimator() {
        return SlideAnimator.getInstance();
    }

    /** The page-turn effects of the pages and the folders follow the settings again. */
    public void refreshEffects() {
        EffectManager.applyWorkspaceTheme();
        EffectManager.applyFolderTheme();
    }

    /** The icons' effect picked in the effects screen; a folder opens and closes to show it. */
    public void applyIconEffect(int index) {
        EffectManager.getInstance().setEffectName(ICON_EFFECTS[Math.max(0, Math.min(index, ICON_EFFECTS.length - 1))]);
        if (folderController.getFolderCount() > 0) {
            folderController.selectFolder(0);
        } else {
            EffectQueue.getInstance().requestStop();
        }
    }

    public boolean isMenuShowing() {
        return launcherMenu != null && launcherMenu.isShowing();
    }

    /** The launcher's menu (effects, screens, wallpaper, widgets, new folder, rating, settings, themes), made once. */
    public LauncherMenu getLauncherMenu() {
        if (launcherMenu == null) {
            GLView menuRoot = inflater.inflate(R.layout.launcher_menu, dragLayer, false);
            menuRoot.setVisibility(View.GONE);
            dragLayer.addView(menuRoot);
            launcherMenu = new LauncherMenu(menuRoot);
            launcherMenu.setMenuItemListener(this);
        }
        return launcherMenu;
    }

    public void showMenu(String source) {
        if (!isMenuShowing()) {
            getLauncherMenu().show(source);
            PopupManager.getInstance().onPopupChanged(PopupManager.Reason.MENU, true);
        }
    }

    /** The menu closed: the pages are as before it. */
    public void resetMenuState() {
        setWorkspaceAlpha(1f);
        overlayView.setProgress(0f);
        PopupManager.getInstance().onPopupChanged(PopupManager.Reason.MENU, false);
        updateState();
    }

    /** The menu's shade over the pages. */
    public ScreenShade getOverlay() {
        return overlayView;
    }

    public ScreenShade getBlurView() {
        return overlayView;
    }

    public void setWorkspaceAlpha(float alpha) {
        workspace.setAlpha(alpha);
        hotseat.setAlpha(alpha);
        pageIndicator.setAlpha(alpha);
    }

    /** What the user picked in the menu (the ids LauncherMenu gives). */
    @Override
    public void onMenuItemSelected(boolean closeMenu, int id) {
        switch (id) {
            case 1:
                startActivitySafely(new Intent(android.provider.Settings.ACTION_SETTINGS), null);
                break;
            case 2:
                showWidgetPicker();
                break;
            case 3:
                startActivitySafely(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), null), null);
                break;
            case 4:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case 5:
                startActivity(FeedBackActivity.createIntent(this, 1));
                break;
            case 6:
                startActivitySafely(new Intent(Intent.ACTION_VIEW,
                        android.net.Uri.parse("market://details?id=" + getPackageName())), null);
                break;
            case 7:
                addNewFolder();
                break;
            case 8:
                showEffectsSetting();
                break;
            case 9:
                showScreenManager(true, 9);
                break;
            case 10:
                // themes and wallpapers
                com.telbenex.launcher.wallpaper.PersonalizationActivity.launch(this, "launcher_menu", null, null, false);
                break;
            default:
                break;
        }
    }

    /** An empty folder in the first free cell of the current page. */
    private void addNewFolder() {
        FolderInfo folder = new FolderInfo();
        folder.title = getString(R.string.unnamed_folder_aliases);
        addToCurrentPage(folder);
    }

    /** The item goes to the first free cells of the current page and is saved; false, with a toast, when it is full. */
    private boolean addToCurrentPage(ItemInfo info) {
        info.container = ItemInfo.CONTAINER_DESKTOP;
        info.screenId = workspace.getCurrentPage();
        int[] cell = new int[2];
        if (!workspace.getScreenWithId(info.screenId).findCellForSpan(cell, info.spanX, info.spanY)) {
            Toast.makeText(this, R.string.no_room_on_page, Toast.LENGTH_SHORT).show();
            return false;
        }
        info.cellX = cell[0];
        info.cellY = cell[1];
        model.addItem(info);
        bindItem(info);
        return true;
    }

    /** Something shows over the pages: a folder, the hidden apps, the menu, the app list or the screen manager. */
    public boolean isOverlayShowing() {
        return isFolderShowing() || isHideFolderVisible() || isMenuShowing() || allAppsVisible || editMode;
    }

    /** The list of all the apps; a tap starts one. */
    public void showAllApps(int[] position) {
        final ArrayList<AppInfo2> apps = model.getAllApps();
        CharSequence[] labels = new CharSequence[apps.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = apps.get(i).title;
        }
        allAppsVisible = true;
        new AlertDialog.Builder(this)
                .setTitle(R.string.folder_all_apps)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivitySafely(apps.get(which).makeShortcut().intent, apps.get(which));
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        allAppsVisible = false;
                    }
                })
                .show();
    }

    /** The card page's tools (flashlight, calendar) ask for their permissions through the launcher. */
    @Override
    public boolean requestPermissions(com.cmcm.launcher.utils.PermissionUtils.PermissionCallback caller,
            boolean showPermissionRationale, int requestCode, String... permissions) {
        return permissionDelegate.requestPermissions(caller, showPermissionRationale, requestCode, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionDelegate.handleRequestPermissionsResult(requestCode & 0xffff, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        permissionDelegate.handleActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_APPWIDGET && resultCode == RESULT_OK) {
            addSystemWidget(data != null ? data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pickedWidgetId) : pickedWidgetId);
        } else if (requestCode == REQUEST_PICK_APPWIDGET) {
            widgetHost.deleteWidgetId(pickedWidgetId);
        }
    }

    /** The card page's data (one per launcher). */
    public com.telbenex.launcher.extrascreen.extrapage.data.ExtraPageDataManager getExtraPageDataManager() {
        if (extraPageDataManager == null) {
            extraPageDataManager = new com.telbenex.launcher.extrascreen.extrapage.data.ExtraPageDataManager();
        }
        return extraPageDataManager;
    }

    /** A gesture on the home screen runs the action the user gave it in the gesture settings. */
    void onGesture(int gesture) {
        GestureAction action = GestureDatabaseHelper.getAction(this, gesture, true);
        if (!TextUtils.isEmpty(action.intent)) {
            new LauncherActionHandler(this).dispatchUri(action.intent);
        }
    }

    public void showAppsAt(int[] position) {
        showAllApps(position);
    }

    /** One-tap boost: memory is cleaned. */
    public void showOneTap() {
        startActivitySafely(new Intent(this, ShortCutBoostActivity.class), null);
    }

    /** The home screen's boost icon (customitem.BoostIconThemeView) ends its animation at (x, y): memory is cleaned. */
    public void onBoostFinished(float x, float y) {
        showOneTap();
    }

    /** The pages shrink so the user can see them all and edit them: its bar adds a page or deletes an empty one; back leaves. */
    public void showScreenManager(boolean animate, int source) {
        editMode = true;
        workspace.animate().scaleX(0.8f).scaleY(0.8f).setDuration(animate ? 250 : 0).start();
        findGLViewById(R.id.screen_manager_bar).setVisibility(View.VISIBLE);
    }

    private static final String PREF_SCREEN_COUNT = "screen_count";

    /** How many pages the user keeps (the screen manager's count), empty or not. */
    static int getKeptPageCount() {
        return CommonPrefs.getInstance().getInt(PREF_SCREEN_COUNT, 1);
    }

    private void setupScreenManager() {
        findGLViewById(R.id.screen_manager_add).setOnClickListener(new GLView.OnClickListener() {
            public void onClick(GLView v) {
                workspace.addPage();
                workspace.snapToPage(workspace.getPageCount() - 1);
                CommonPrefs.getInstance().putInt(PREF_SCREEN_COUNT, workspace.getPageCount());
            }
        });
        findGLViewById(R.id.screen_manager_delete).setOnClickListener(new GLView.OnClickListener() {
            public void onClick(GLView v) {
                int page = workspace.getNextPage();
                if (workspace.getPageCount() == 1 || workspace.getScreenWithId(page).getItemCount() > 0) {
                    Toast.makeText(Launcher.this, R.string.screen_manager_not_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                workspace.removeViewAt(page);
                workspace.setCurrentPage(page);
                for (ItemInfo item : model.getWorkspaceItems()) {
                    if (item.container == ItemInfo.CONTAINER_DESKTOP && item.screenId > page) {
                        item.screenId--; // the pages after it move down one
                        model.updateItem(item);
                    }
                }
                CommonPrefs.getInstance().putInt(PREF_SCREEN_COUNT, workspace.getPageCount());
            }
        });
    }

    /** The widget list: the launcher's own widgets (weather, 3-D clock) beside the system's widget picker. */
    public void showWidgetPicker() {
        final String[] widgets = {AlertClockAppWidget.className, Clock3DAppWidget.className};
        CharSequence[] labels = {getString(R.string.widget_weather), getString(R.string.widgetSelector_3dclock),
                getString(R.string.menu_add_widget)};
        new AlertDialog.Builder(this).setTitle(R.string.menu_add_widget)
                .setItems(labels, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        if (which < widgets.length) {
                            addCustomWidget(widgets[which]);
                        } else {
                            widgetPlaceholder = null;
                            pickSystemWidget();
                        }
                    }
                }).show();
    }

    private static final int REQUEST_PICK_APPWIDGET = 9;
    /** The system widgets on the pages (AppWidgetHostHelper, the launcher's host id 1024). */
    private AppWidgetHostHelper widgetHost;
    private int pickedWidgetId = -1;
    /** The moved widget's placeholder the picked widget takes the place of, or null. */
    private com.telbenex.launcher.customitem.MoveAppWidgetInfo widgetPlaceholder;

    /** The system's picker, for a new widget id of the launcher's host; the system binds the widget picked. */
    private void pickSystemWidget() {
        pickedWidgetId = widgetHost.allocateWidgetId();
        startActivityForResult(new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pickedWidgetId), REQUEST_PICK_APPWIDGET);
    }

    /** The picked widget takes the placeholder's cells, or free cells of the current page, and is saved. */
    private void addSystemWidget(int appWidgetId) {
        AppWidgetProviderInfo provider = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId);
        if (provider == null) {
            widgetHost.deleteWidgetId(appWidgetId);
            return;
        }
        ComponentItemInfo info = new ComponentItemInfo(appWidgetId, provider.provider);
        if (widgetPlaceholder == null) {
            CellLayout page = workspace.getCurrentLayout();
            int w = Math.max(1, page.getCellWidth()), h = Math.max(1, page.getCellHeight());
            info.spanX = Math.max(1, Math.min(page.getCountX(), (provider.minWidth + w - 1) / w));
            info.spanY = Math.max(1, Math.min(page.getCountY(), (provider.minHeight + h - 1) / h));
            if (!addToCurrentPage(info)) {
                widgetHost.deleteWidgetId(appWidgetId);
            }
            return;
        }
        info.container = widgetPlaceholder.container;
        info.screenId = widgetPlaceholder.screenId;
        info.cellX = widgetPlaceholder.cellX;
        info.cellY = widgetPlaceholder.cellY;
        info.spanX = widgetPlaceholder.spanX;
        info.spanY = widgetPlaceholder.spanY;
        removeItemView(widgetPlaceholder);
        model.deleteItem(widgetPlaceholder);
        widgetPlaceholder = null;
        model.addItem(info);
        bindItem(info);
    }

    /** The launcher's own widget goes to free cells of the current page and is saved (item type 102). */
    private void addCustomWidget(String className) {
        CustomShortcutInfo info = CustomShortcutInfo.fromUri(this, className,
                LauncherHolder.getInstance().getThemeResolver());
        if (addToCurrentPage(info)) {
            balloonSwitcher.refreshBalloon();
        }
    }

    /** A moved widget's placeholder (customitem.MoveAppWidgetInfo) was tapped: the user picks the widget. */
    public void startSelectWidget(com.telbenex.launcher.customitem.MoveAppWidgetInfo info) {
        widgetPlaceholder = info;
        pickSystemWidget();
    }

    /** The system's recent apps. */
    public void showRecentApps() {
        try {
            Object statusBar = getSystemService("statusbar");
            statusBar.getClass().getMethod("toggleRecentApps").invoke(statusBar);
        } catch (Exception e) {
            Log.w(TAG, "no recent apps: " + e);
        }
    }

    /** The business SDK's search bar over the pages; the launcher is its host. */
    private void setupSearchBar() {
        searchBar = (GLSearchBar) com.cmcm.gl.view.LayoutInflater.from(this)
                .inflate(R.layout.search_bar_layout, dragLayer, false);
        dragLayer.addView(searchBar, dragLayer.indexOfChild(workspace) + 1);
        BusinessSdkManager.getInstance().setSdkCallback(this);
        getSearchController();
        if (BusinessSdkManager.launcherMode) {
            searchBar.setup(this, false);
        }
        setActive(GLSearchBar.isSearchBarEnabled());
    }

    public GLSearchBar getSearchBar() {
        return searchBar;
    }

    @Override
    public void attachActivity(Activity activity) {
    }

    @Override
    public void detachActivity(Activity activity) {
    }

    @Override
    public MainSearchView getSearchView() {
        return getSearchController();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean isSearchShowing() {
        return searchController != null && searchController.getVisibility() == View.VISIBLE;
    }

    /** The bar was switched on or off: the pages keep room for it at the top or not. */
    @Override
    public void setActive(boolean active) {
        setOffset(active ? getResources().getDimensionPixelSize(R.dimen.search_bar_height_substitute) : 0);
    }

    @Override
    public void setOffset(int searchBarHeight) {
        android.view.ViewGroup.MarginLayoutParams params =
                (android.view.ViewGroup.MarginLayoutParams) workspace.getLayoutParams();
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.workspace_top_padding) + searchBarHeight;
        workspace.setLayoutParams(params);
    }

    @Override
    public void setTranslationOffset(float offset) {
        workspace.setTranslationY(offset);
    }

    /** The search page over the launcher, made once. */
    public SearchController getSearchController() {
        if (searchController == null) {
            searchController = (SearchController) android.view.LayoutInflater.from(this)
                    .inflate(R.layout.search_page, dragLayer, false);
            searchController.setVisibility(View.GONE);
            dragLayer.addView(searchController);
        }
        return searchController;
    }

    /** The floating balloon (HTML5 games), when there is one. */
    public BalloonSwitcher getBalloonSwitcher() {
        return balloonSwitcher;
    }

    public boolean isBalloonEnabled() {
        return balloonSwitcher != null && com.telbenex.launcher.balloon.BalloonConfig.isEnabled();
    }

    /** The balloon stays hidden while something shows over the pages. */
    public boolean isBalloonBlocked() {
        return isOverlayShowing();
    }

    /** The weather widget on the pages, when there is one. */
    public WeatherBaseView getWeatherView() {
        GLView widget = getWeatherWidget();
        return widget == null ? null : findWeatherView(widget);
    }

    private static WeatherBaseView findWeatherView(GLView view) {
        if (view instanceof WeatherBaseView) {
            return (WeatherBaseView) view;
        }
        for (int i = 0; view instanceof GLViewGroup && i < ((GLViewGroup) view).getChildCount(); i++) {
            WeatherBaseView found = findWeatherView(((GLViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The weather widget's view (customitem.view.WeatherLocationPopup fades it while its popup shows). */
    public GLView getWeatherWidget() {
        for (CellLayout layout : getAllLayouts()) {
            ShortcutAndWidgetContainer c = layout.getChildContainer();
            for (int i = 0; i < c.getChildCount(); i++) {
                if (c.getChildAt(i).getTag() instanceof AlertClockAppWidget) {
                    return c.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** The dock's settings changed (shown, names). */
    public void applyDockSetting() {
        hotseat.applySetting();
    }

    /** The settings changed: the items are loaded and shown again. */
    public void refresh() {
        model.reload(this, null);
    }

    public static void refresh(Context context) {
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher != null) {
            launcher.refresh();
        }
    }

    /** The user declined the privacy policy and chose to quit (PolicyAuthDialog): the launcher closes. */
    public static void quitLauncher(Context context) {
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher != null) {
            launcher.finish();
        }
    }

    public void exitEditMode() {
        editMode = false;
        workspace.animate().scaleX(1f).scaleY(1f).setDuration(250).start();
        findGLViewById(R.id.screen_manager_bar).setVisibility(View.GONE);
        updateState();
    }

    public void setAdLayoutManager(AdLayoutManager manager) {
        adLayoutManager = manager;
    }

    /** The folders' ad window is ready: it hears when the launcher leaves. */
    public void onAdLayoutAttached() {
        adCallback = adLayoutManager;
    }

    public void onAdLayoutDetached() {
        adCallback = null;
        adCondition = null;
    }

    public void setAdCallback(AdCallback callback) {
        adCallback = callback;
    }

    public void setAdCondition(AdCondition condition) {
        adCondition = condition;
    }

    /**
     * Lets the user pick apps (those not in the folder) to add to the folder; in the hidden-apps mode they are hidden
     * (the hidden-apps folder is the target then).
     */
    public void showAddLocalAppDialog(final FolderInfo target) {
        final ArrayList<ShortcutInfo> candidates = new ArrayList<ShortcutInfo>();
        for (ItemInfo item : model.getWorkspaceItems()) {
            if (item instanceof ShortcutInfo && !(item instanceof FolderInfo)) {
                candidates.add((ShortcutInfo) item);
            }
        }
        if (candidates.isEmpty() || target == null) {
            return;
        }
        CharSequence[] labels = new CharSequence[candidates.size()];
        final boolean[] checked = new boolean[candidates.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = candidates.get(i).title;
        }
        new AlertDialog.Builder(this)
                .setTitle(target.title)
                .setMultiChoiceItems(labels, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) {
                                removeItemView(candidates.get(i));
                                addToFolder(target, candidates.get(i), null);
                            }
                        }
                        addHiddenAppsMode = false;
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** A folder's icon goes back to its cell (after its folder was taken out for a while). */
    public void addFolderToWorkspace(FolderIcon view, FolderInfo info) {
        if (view != null && view.getParent() == null) {
            getCellLayout(info.container, info.screenId).addViewToCellLayout(view, -1, (int) info.id,
                    new CellLayout.LayoutParams(info.cellX, info.cellY, info.spanX, info.spanY), true);
        }
    }

    public boolean isAllAppsVisible() {
        return allAppsVisible;
    }

    /** The pages are being edited (screen manager, widgets added). */
    public boolean isInEditMode() {
        return editMode;
    }

    /** Something over the home screen closed: the launcher looks again at what is showing. */
    public void updateState() {
        workspace.setScrollingEnabled(true);
    }

    /** The home-screen pages, the panel the user swipes. */
    public Workspace getPanelView() {
        return workspace;
    }

    /** The home screen is in front and its pages show. */
    public boolean isLauncherVisible() {
        return !paused && isWorkspaceShowing();
    }

    private final ArrayList<SearchSdk.SearchCallback> searchListeners = new ArrayList<SearchSdk.SearchCallback>();

    /** Told of the launcher's search events while registered (e.g. a dialog that gives way to a search). */
    public void addSearchListener(SearchSdk.SearchCallback listener) {
        if (listener != null && !searchListeners.contains(listener)) {
            searchListeners.add(listener);
        }
    }

    public void removeSearchListener(SearchSdk.SearchCallback listener) {
        searchListeners.remove(listener);
    }

    /** A search starts, however it was started: each registered listener is told (a dialog then gives way). */
    @Override
    public void onSearchStart() {
        for (SearchSdk.SearchCallback listener : new ArrayList<SearchSdk.SearchCallback>(searchListeners)) {
            listener.onEvent("search_start");
        }
    }

    /** A promotion the server pushed (a theme or wallpaper) opens in the personalization screen. */
    public void showPromotion(String source, String item, Bundle extras) {
        PromotionHelper.openPersonalization(this, source, item);
    }

    // ---------------------------------------------------------------- binding

    @Override
    public void startBinding() {
        binding = true;
        folderController.clearFolders();
        workspace.removeAllPages();
        hotseat.resetLayout();
    }

    @Override
    public void bindItems(List<ItemInfo> items) {
        for (ItemInfo item : items) {
            bindItem(item);
        }
    }

    @Override
    public void finishBindingItems() {
        workspace.getOrCreatePage(getKeptPageCount() - 1);
        workspace.setCurrentPage(Math.min(workspace.getCurrentPage(), workspace.getPageCount() - 1));
        bindHiddenFolder();
        binding = false;
        showFirstRunHints();
        balloonSwitcher.refreshBalloon();
    }

    @Override
    public void bindAppsAdded(List<ShortcutInfo> added) {
        for (ShortcutInfo info : added) {
            bindItem(info);
        }
    }

    /** Apps were removed: their icons leave the pages, the dock and the folders. */
    @Override
    public void bindAppsRemoved(ArrayList<String> packages, ArrayList<AppInfo2> apps, boolean permanent,
            boolean animate, boolean dirty) {
        ArrayList<CellLayout> layouts = getAllLayouts();
        for (CellLayout layout : layouts) {
            ShortcutAndWidgetContainer c = layout.getChildContainer();
            for (int i = c.getChildCount() - 1; i >= 0; i--) {
                GLView child = c.getChildAt(i);
                Object tag = child.getTag();
                if (tag instanceof ShortcutInfo && packages.contains(((ShortcutInfo) tag).getPackageName())
                        && ((ShortcutInfo) tag).itemType == ItemInfo.ITEM_TYPE_APPLICATION) {
                    layout.removeView(child);
                } else if (child instanceof FolderIcon) {
                    ((FolderIcon) child).updatePreview();
                }
            }
        }
    }

    /**
     * Items changed outside a drag: the folders of removedFolders leave the home screen and the new shortcuts are
     * shown where they were placed.
     */
    public void bindItemsUpdated(ArrayList<Long> removedFolders, ArrayList<ShortcutInfo> added,
            ArrayList<ShortcutInfo> updated, ArrayList<ShortcutInfo> removed, boolean animate) {
        if (removedFolders != null) {
            for (CellLayout layout : getAllLayouts()) {
                ShortcutAndWidgetContainer c = layout.getChildContainer();
                for (int i = c.getChildCount() - 1; i >= 0; i--) {
                    Object tag = c.getChildAt(i).getTag();
                    if (tag instanceof FolderInfo && removedFolders.contains(((FolderInfo) tag).id)) {
                        layout.removeView(c.getChildAt(i));
                    }
                }
            }
        }
        if (removed != null) {
            for (ShortcutInfo info : removed) {
                removeItemView(info);
            }
        }
        if (added != null) {
            for (ShortcutInfo info : added) {
                bindItem(info);
            }
        }
        if (updated != null) {
            for (ShortcutInfo info : updated) {
                removeItemView(info);
                bindItem(info);
            }
        }
    }

    private ArrayList<CellLayout> getAllLayouts() {
        ArrayList<CellLayout> layouts = new ArrayList<CellLayout>();
        for (int i = 0; i < workspace.getPageCount(); i++) {
            layouts.add(workspace.getScreenWithId(i));
        }
        layouts.add(hotseat.getLayout());
        return layouts;
    }

    /** The hidden-apps folder (made on the first start) behind its screen. */
    private void bindHiddenFolder() {
        FolderInfo hidden = null;
        for (ItemInfo item : model.getWorkspaceItems()) {
            if (item instanceof FolderInfo && item.container == ItemInfo.CONTAINER_HIDDEN) {
                hidden = (FolderInfo) item;
            }
        }
        if (hidden == null) {
            hidden = new FolderInfo();
            hidden.title = getString(R.string.hidden_apps_folder);
            hidden.container = ItemInfo.CONTAINER_HIDDEN;
            hidden.screenId = 0;
            hidden.cellX = 0;
            hidden.cellY = 0;
            model.addItem(hidden);
        }
        folderController.openHideFolder(hidden);
        hideFolderLayout.setupLayout(this);
    }

    /** Removes the view of an item from the page or dock it is on. */
    public void removeItemView(ItemInfo info) {
        for (CellLayout layout : getAllLayouts()) {
            ShortcutAndWidgetContainer c = layout.getChildContainer();
            for (int i = c.getChildCount() - 1; i >= 0; i--) {
                if (c.getChildAt(i).getTag() == info) {
                    layout.removeView(c.getChildAt(i));
                    return;
                }
            }
        }
    }

    /** A folder left the home screen: its icon and its page of the folders go. */
    public void removeFolder(FolderInfo folder) {
        removeItemView(folder);
        Folder opened = folder.findFolder();
        if (opened != null) {
            folderController.removeFolder(opened);
        }
    }

    /** The layout an item sits in: a page, or the dock. */
    public CellLayout getCellLayout(long container, int screenId) {
        if (container == ItemInfo.CONTAINER_HOTSEAT) {
            return hotseat.getLayout();
        }
        return workspace.getOrCreatePage(Math.max(0, screenId));
    }

    /** Shows an item of a page or the dock; items in folders are shown by their folder. */
    void bindItem(ItemInfo item) {
        if (item.container != ItemInfo.CONTAINER_DESKTOP && item.container != ItemInfo.CONTAINER_HOTSEAT) {
            return;
        }
        GLView view = createItemView(item);
        if (view == null) {
            return;
        }
        CellLayout layout = getCellLayout(item.container, item.screenId);
        CellLayout.LayoutParams lp = new CellLayout.LayoutParams(item.cellX, item.cellY, item.spanX, item.spanY);
        if (!layout.addViewToCellLayout(view, -1, -1, lp, true)) {
            Log.w(TAG, "item outside its layout: " + item);
        }
    }

    GLView createItemView(ItemInfo item) {
        ThemeResolver resolver = LauncherHolder.getInstance().getThemeResolver();
        if (item instanceof FolderInfo) {
            FolderInfo info = (FolderInfo) item;
            FolderIcon icon = FolderIcon.fromInfo(this, info, resolver);
            icon.setOnClickListener(this);
            icon.setOnLongClickListener(this);
            if (info.findFolder() == null) {
                Folder folder = Folder.create(this);
                folder.setFolderInfo(info);
                folderController.addFolder(folder);
            }
            return icon;
        }
        if (item instanceof CustomShortcutInfo) {
            GLView view = ((CustomShortcutInfo) item).createView(this, resolver);
            if (view != null) {
                view.setOnLongClickListener(this);
            }
            return view;
        }
        if (item instanceof ComponentItemInfo) { // a system widget at the launcher's host
            int id = ((ComponentItemInfo) item).appWidgetId;
            GLView view = widgetHost.createWidgetView(this, id, AppWidgetManager.getInstance(this).getAppWidgetInfo(id));
            if (view != null) {
                view.setTag(item);
                view.setOnLongClickListener(this);
            }
            return view;
        }
        if (item instanceof ShortcutInfo) {
            BubbleTextView view = (BubbleTextView) inflater.inflate(R.layout.application, null, false);
            view.applyFromShortcutInfo((ShortcutInfo) item, resolver);
            if (item.container == ItemInfo.CONTAINER_HOTSEAT && !Hotseat.appNameSupported) {
                view.setText("");
            }
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            return view;
        }
        return null;
    }

    /** The icon size or theme changed: every icon is drawn again. */
    public void refreshIcons() {
        ThemeResolver resolver = LauncherHolder.getInstance().getThemeResolver();
        for (CellLayout layout : getAllLayouts()) {
            ShortcutAndWidgetContainer c = layout.getChildContainer();
            for (int i = 0; i < c.getChildCount(); i++) {
                GLView child = c.getChildAt(i);
                if (child instanceof FolderIcon) {
                    ((FolderIcon) child).updatePreview();
                } else if (child instanceof BubbleTextView && child.getTag() instanceof ShortcutInfo) {
                    ShortcutInfo info = (ShortcutInfo) child.getTag();
                    info.setIconBitmap(null);
                    ((BubbleTextView) child).applyFromShortcutInfo(info, resolver);
                }
            }
        }
    }

    // ---------------------------------------------------------------- actions

    @Override
    public void onClick(GLView v) {
        Object tag = v.getTag();
        if (v instanceof FolderIcon) {
            if (!folderLocked && !isFolderShowing()) {
                folderController.openFolderFromIcon((FolderIcon) v);
            }
        } else if (tag instanceof BaseShortcutInfo) {
            ((BaseShortcutInfo) tag).launch(this);
        } else if (tag instanceof ShortcutInfo) {
            Intent intent = ((ShortcutInfo) tag).intent;
            if (intent != null && intent.getComponent() != null && com.alterel.boost.onetap.OneTapCleanerActivity.class
                    .getName().equals(intent.getComponent().getClassName())) {
                // the one-tap cleaner plays over the icon: it is told the icon's place on the screen
                int[] at = new int[2];
                v.getLocationOnScreen(at);
                intent = new Intent(intent).putExtra("icon_pos",
                        new int[] {at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight()});
            }
            if (startActivitySafely(intent, tag)) {
                // the folders' "most used" order counts it
                com.telbenex.launcher.theme.ThemeManager.getInstance().onItemLaunched((ShortcutInfo) tag);
            }
        }
    }

    /** A long press on an icon or folder starts dragging it. */
    @Override
    public boolean onLongClick(GLView v) {
        if (v instanceof CellLayout) {
            if (isDragBlocked() || dragController.isDragging()) {
                return false;
            }
            onGesture(Workspace.GESTURE_LONG_PRESS);
            return true;
        }
        if (isDragBlocked() || dragController.isDragging() || (adCondition != null && adCondition.check())) {
            return false;
        }
        return workspace.beginDrag(v, dragController);
    }

    // ---------------------------------------------------------------- folders

    /**
     * An icon dropped on another makes a folder in that cell, with the two of them; the folder is named after the
     * apps' common category, or "Folder".
     */
    FolderInfo createFolder(CellLayout layout, GLView target, ShortcutInfo dropped, GLView droppedView) {
        ShortcutInfo under = (ShortcutInfo) target.getTag();
        FolderInfo folder = new FolderInfo();
        folder.title = getString(R.string.unnamed_folder_aliases);
        folder.container = under.container;
        folder.screenId = under.screenId;
        folder.cellX = under.cellX;
        folder.cellY = under.cellY;
        LauncherModel model = LauncherHolder.getInstance().getModel();
        model.addItem(folder);
        layout.removeView(target);
        removeDraggedView(droppedView);
        moveIntoFolder(folder, under, 0);
        moveIntoFolder(folder, dropped, 1);
        bindItem(folder);
        return folder;
    }

    /** An icon dropped on a folder joins it at the end. */
    void addToFolder(FolderInfo folder, ShortcutInfo item, GLView itemView) {
        removeDraggedView(itemView);
        moveIntoFolder(folder, item, folder.items.size());
    }

    private void removeDraggedView(GLView view) {
        if (view != null && view.getParent() instanceof ShortcutAndWidgetContainer) {
            ((CellLayout) ((GLView) view.getParent()).getParent()).removeView(view);
        }
    }

    private void moveIntoFolder(FolderInfo folder, ShortcutInfo item, int rank) {
        item.container = folder.id;
        item.screenId = 0;
        item.cellX = rank % Folder.COLUMNS;
        item.cellY = rank / Folder.COLUMNS;
        LauncherHolder.getInstance().getModel().updateItem(item);
        folder.addItem(item);
    }

    /** The folder goes and its apps go back to free cells of the pages. */
    public void dissolveFolder(FolderInfo folder) {
        ArrayList<ShortcutInfo> items;
        synchronized (folder.items) {
            items = new ArrayList<ShortcutInfo>(folder.items);
        }
        removeFolderFromWorkspace(folder);
        LauncherModel model = LauncherHolder.getInstance().getModel();
        for (ShortcutInfo item : items) {
            item.id = ItemInfo.NO_ID;
            model.placeInFreeCell(item);
            model.addItem(item);
            bindItem(item);
        }
    }

    /** The folder and the icons in it leave the home screen and the database. */
    public void removeFolderFromWorkspace(FolderInfo folder) {
        folder.removeFromWorkspace(this, null);
    }

    /** Starts the app of an icon; false (and a message) when it can't be started. */
    public boolean startActivitySafely(Intent intent, Object tag) {
        if (intent == null) {
            return false;
        }
        try {
            startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Unable to launch " + intent + " for " + tag, e);
            return false;
        }
    }
}
