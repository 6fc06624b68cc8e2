/*
 * Keeps the launcher's folders in a list sorted by container, screen order and cell, hands that
 * list to the pager adapter behind a swipeable folder view, and copies the page titles into the
 * indicator bar. Opening from an icon selects the folder's page, makes that folder the launcher's
 * drop target, runs the transition and an optional switch effect, and may schedule the ad layout.
 * Closing runs the reverse transition and removes the drop target. openWay is set just before a
 * page change and is logged and reset in openFolderAt, so it must be set before setCurrentItem. Ad
 * state is shared by the ad layout manager, the one-shot skipNextAdLoad flag, the delay timer and
 * each FolderInfo's expanded flag, which marks a request in flight.
 */
package com.telbenex.launcher.folder;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AlphaAnimation;
import android.widget.Toast;

import com.alterel.ui.app.market.Ad;
import com.alterel.ui.app.market.data.MarketResponse;
import com.alterel.ui.widget.CmPopupWindow;
import com.alterel.util.CommonUtils;
import com.cmcm.catalog.core.AppEntry;
import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewGroup;
import com.cmcm.gl.view.GLViewTreeObserver;
import com.cmcm.gl.widget.GLPagerAdapter;
import com.cmcm.gl.widget.GLViewPager;
import com.cmcm.launcher.utils.ScreenUtils;
import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.launcher.utils.ThreadUtils;
import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.launcher.AdSettings;
import com.telbenex.launcher.BubbleTextView;
import com.telbenex.launcher.CellLayout;
import com.telbenex.launcher.DragSource;
import com.telbenex.launcher.DropTarget;
import com.telbenex.launcher.DropTargetManager;
import com.telbenex.launcher.Folder;
import com.telbenex.launcher.FolderIcon;
import com.telbenex.launcher.FolderInfo;
import com.telbenex.launcher.ItemInfo;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.LauncherModel;
import com.telbenex.launcher.LayoutConfig;
import com.telbenex.launcher.FuncMutexManager;
import com.telbenex.launcher.R;
import com.telbenex.launcher.ShortcutAndWidgetContainer;
import com.telbenex.launcher.ShortcutInfo;
import com.telbenex.launcher.Workspace;
import com.telbenex.launcher.business.MarketDataHandler;
import com.telbenex.launcher.business.MarketDataManager;
import com.telbenex.launcher.cube.CubeConstants;
import com.telbenex.launcher.customitem.BaseShortcutInfo;
import com.telbenex.launcher.effect.EffectManager;
import com.telbenex.launcher.effect.animation.EffectGroup;
import com.telbenex.launcher.effect.animation.GroupListener;
import com.telbenex.launcher.effect.manager.EffectQueue;
import com.telbenex.launcher.folder.ad.callback.AdStateListener;
import com.telbenex.launcher.folder.ad.ui.AdLayoutManager;
import com.telbenex.launcher.folder.ad.util.AdDelayConfig;
import com.telbenex.launcher.folder.ad.util.AdTimeUtil;
import com.telbenex.launcher.folder.ad.util.DelayedAdTask;
import com.telbenex.launcher.folder.refresh.PullToRefreshScrollView;
import com.telbenex.launcher.guide.DragGuideActivity;
import com.telbenex.launcher.move.DesktopHelper;
import com.telbenex.launcher.stats.NearbyAppStats;
import com.telbenex.launcher.stats.NearbyLogger;
import com.telbenex.launcher.theme.ThemeEvents;
import com.telbenex.launcher.theme.lib.utils.ThemeStyleUtils;
import com.telbenex.launcher.trace.StartupTrace;
import com.telbenex.launcher.transition.Transitions.TransitionType;
import com.telbenex.launcher.windchime.LauncherEventListener;
import com.telbenex.launcher.wizard.RatingWizardManager;
import com.telbenex.theme.festival.EffectType;
import com.telbenex.theme.festival.ThemeGroup;
import com.telbenex.theme.pageturn.PageEffect;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.infoc.userbehavior.UserBehaviorManager;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.basesdk.sp.impl.cross.dependsconfig.PromotionCacheManager;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.drarivik.cloudconfig.deepcloudconfig.CloudConfig;


import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 维护文件夹信息集合，管理其翻页视图及其动画。
 */
public class FolderController implements DropTargetManager.DragListener, ViewListenerHolder.ViewListener {
    private Launcher launcher;

    private FolderViewPager folderPager;
    private FolderPagerAdapter folderAdapter;

    private FolderPagerCustomView indicator;
    private FolderFrameLayout folderContainer;
    private AdLayoutManager adLayoutManager;
    /**
     * 3600 * 1000 = 3,600,000 ms, one hour. shouldRefreshAds compares the time since the stored
     * promotion cache time against it.
     */
    private static final long AD_HIDDEN_INTERVAL = 3600 * 1000L;
    private DelayedAdTask adTimer;
    private GLView guideView;
    /**
     * Created with the controller and used only by scheduleAdRetry, so retries run on the thread
     * that built this object.
     */
    Handler handler = new Handler();

    /**
     * Reused buffer for the tapped icon's screen position. openFolderInternal fills it and passes
     * it to transitionIn as the origin of the opening transition.
     */
    private int[] location;
    private FolderStateListener stateListener;

    /**
     * Kept sorted by FolderComparator. addFolder and addFolders insert at the binarySearch
     * position and sortFolders re-sorts in place. Every change must be followed by
     * refreshFolderPages or the adapter keeps showing the old list.
     */
    private ArrayList<Folder> folders = new ArrayList<Folder>(10);

    /**
     * 标记排序差异。
     */
    private boolean needsSort;
    /**
     * 当前是否处于打开状态中。
     */
    private boolean folderOpening = false;

    /**
     * Built by openHideFolder. It is kept apart from folders, so it never gets a pager page.
     */
    private Folder hideFolder;
    /**
     * While true, openFolderInternal refuses to open a normal folder. hideHideFolder sets it and
     * showHideFolder clears it.
     */
    private boolean hideFolderShown;

    private List<LauncherEventListener.FolderListener> windchimeListeners = new ArrayList<LauncherEventListener.FolderListener>();
    /**
     * Two fixed slots filled by setLayoutListener. Empty slots stay null and onFrameTouched skips
     * them.
     */
    private FolderLayoutListener[] layoutListeners = new FolderLayoutListener[2];
    /**
     * Checked by openFolderInternal. When false, every open request is turned away and the effect
     * queue is stopped.
     */
    private boolean allowOpen = true;

    private List<GLViewPager.OnPageChangeListener> pageListeners = new ArrayList<GLViewPager.OnPageChangeListener>();

    private Folder auxFolder;

    /**
     * Records how the current page was reached. -1 means unset. Callers store a code just before a
     * page change, and openFolderAt logs it and puts it back to -1.
     */
    private AtomicInteger openWay  = new AtomicInteger(-1);
    /**
     * Page whose folder openFolderAt last made a drop target. -1 means none, so the next
     * openFolderAt call has nothing to remove.
     */
    private int lastFolderIndex = -1;
    /**
     * Folders whose views addToDeferred took out of their cell layout. placeFolder or
     * restoreFolder puts them back, and removeFolder drops them. FolderComparator also reads this
     * list to order folders that share a cell.
     */
    private List<Folder> deferredFolders = new ArrayList<Folder>();

    /**
     * Callbacks from the folder frame layout. Only onFrameTouched does any work here.
     */
    interface FolderFrameListener {
        void onFrameTouched();

        void onFrameReleased();
    }

    /**
     * enabled is true only when the current page is the last one and there is more than one page.
     */
    public interface FolderLayoutListener {
        void onLayoutToggled(boolean enabled, FolderLayout layout);
    }

    public interface FolderStateListener {
        void onFolderStateChanged(boolean opening);
    }

    /**
     * 文件夹比较器，用于比较文件夹的先后顺序。
     */
    private class FolderComparator implements Comparator {
        /**
         * Screen ids in display order. A folder's screen rank is the index of its screenId in this
         * list.
         */
        private final List<Long> folderOrder;

        /**
         * Casts both arguments to Folder, so sorting a list that holds anything else throws
         * ClassCastException.
         */
        public int compare(Object o1, Object o2) {
            return compareFolders((Folder) o1, (Folder) o2);
        }

        FolderComparator(List<Long> folderOrder) {
            this.folderOrder = folderOrder;
        }

        /**
         * Orders folders by container first. Within one container, other than -101, it orders by
         * the screen's position in folderOrder, then row (cellY), then column (cellX). A screen missing from
         * folderOrder gets index -1 and sorts before every listed screen.
         */
        public int compareFolders(Folder f1, Folder f2) {
            FolderInfo i1 = f1.getInfo();
            FolderInfo i2 = f2.getInfo();
            if (i1.container != i2.container) {
                return (int) (i1.container - i2.container);
            }
            // In container -101 only the dock position (cellX) counts. Equal positions return 1 instead of 0, so
            // binarySearch never finds a match between two such folders, and addFolder inserts
            // them rather than logging an error.
            if (i1.container == ItemInfo.CONTAINER_HOTSEAT) {
                if (i1.cellX == i2.cellX) {
                    return 1;
                }
                return i1.cellX - i2.cellX;
            }
            int s1 = folderOrder.indexOf((long) i1.screenId);
            int s2 = folderOrder.indexOf((long) i2.screenId);
            if (s1 != s2) {
                return s1 - s2;
            }
            if (i1.cellY != i2.cellY) {
                return i1.cellY - i2.cellY;
            }
            if (i1.cellX != i2.cellX) {
                return i1.cellX - i2.cellX;
            }
            // Same container, screen and cell. A folder in deferredFolders sorts before one that
            // is not, and two deferred or two non-deferred folders compare equal.
            if (deferredFolders.contains(f1)) {
                if (deferredFolders.contains(f2)) {
                    return 0;
                }
                return -1;
            } else if (deferredFolders.contains(f2)) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * 初始化文件夹打开器。
     */
    public FolderController(Launcher launcher) {
        this.launcher = launcher;
        this.location = new int[2];

        // The adapter reports view events to this controller through onViewEvent, so closing from
        // inside a page goes through setFolderLocked and onFolderExit.
        folderPager = (FolderViewPager) this.launcher.findGLViewById(R.id.folder_view_pager);
        folderAdapter = folderPager.getFolderAdapter();
        folderAdapter.setViewListener(this);

        // The ad layout is built up front only when the ad switch is on. Otherwise it is built
        // later by initAdLayout when a folder opens or a page is selected.
        if (AdTimeUtil.isAdSwitchOn()) {
            adLayoutManager = new AdLayoutManager(launcher);
            ThreadManager.postDelayed(6, new Runnable() {
                @Override
                public void run() {
                    if (null != adLayoutManager) {
                        adLayoutManager.loadWallpaperBlur();
                    }
                }
            }, 0L);
            launcher.setAdLayoutManager(adLayoutManager);
            launcher.onAdLayoutAttached();
            // loadAdTask starts the ad delay timer 300,000 ms (five minutes) after construction.
            ThreadManager.postDelayed(6, loadAdTask, 300000L);
        }

        indicator = (FolderPagerCustomView) launcher.findGLViewById(R.id.custom_indicator_pager);
        indicator.setFolderPresenter(this);
        indicator.setFolderListener(new FolderPagerCustomView.FolderPageListener() {
            @Override
            public void onPageSelected(int position) {
                // openWay is set to 3 before the page changes, because onPageSelected reads it to
                // decide the themed slow page move and the ad handling.
                setOpenWay(3);
                folderPager.setCurrentItem(position);
            }

            @Override
            public void onRenameConfirmed(String name, int index) {
                // Returns when the index has no folder. Otherwise the new title is shown and saved
                // through LauncherModel.
                FolderInfo fi = folderAdapter.getFolderInfo(index);
                if (fi == null) {
                    return;
                }
                fi.setDisplayTitle((CharSequence) name);
                LauncherModel.updateItemInDatabase(FolderController.this.launcher, fi);
            }
        });
        // This listener keeps its own state. lastPage is the page at the start of a move,
        // pendingEndMove is a themed page move waiting to be cancelled, and dragStartTime is the
        // time of the last state-1 change.
        folderPager.setOnPageChangeListener(new GLViewPager.OnPageChangeListener() {
            private int lastPage = -1;
            private boolean pendingEndMove = false;
            private long dragStartTime = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                for (GLViewPager.OnPageChangeListener listener : pageListeners) {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
                dispatchFolderLayout(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Each state change first restores the 300 ms scroll duration. Only the themed
                // branch below raises it to 800 ms, and only for the settle it starts.
                folderPager.setScrollDuration(300);
                // State 1 marks a drag start. The current page is saved so onPageSelected can tell
                // the direction of the move.
                if (state == 1) {
                    dragStartTime = System.currentTimeMillis();
                    lastPage = folderPager.getCurrentItem();
                    folderPager.updateLayoutEffects(true);
                } else if (state == 0) {
                    lastPage = -1;
                    if (pendingEndMove) {
                        pendingEndMove = false;
                        folderPager.cancelPageMove();
                    }
                } else if (state == 2) {
                    dragStartTime = 0;
                    if (lastPage < 0) {
                        lastPage = folderPager.getCurrentItem();
                    }
                    // The slow themed move runs only when the change came from the indicator (3)
                    // or the preview in selectFolder (8), and only when a theme background is set.
                    if (getOpenWay() == 3 ||
                        getOpenWay() == 8) {
                        PageEffect effect = folderPager.getThemeBackground();
                        if (effect != null) {
                            folderPager.setScrollDuration(800);
                            folderPager.beginPageMove();
                            folderPager.updateLayoutEffects(true);
                            pendingEndMove = true;
                            // 100 ms later the pager gets a simulated touch release if the theme
                            // is still set. This drives the themed move that the scroll duration
                            // set above controls.
                            folderPager.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    PageEffect effect = folderPager.getThemeBackground();
                                    if (effect != null) {
                                        folderPager.onMotionEventUp();
                                    }
                                }
                            }, 100L);
                        }
                    }
                }
                // At state 0 the indicator titles are reset, a pending touch release is finished,
                // and the pager's visible-children cache is cleared.
                if (state == 0) {
                    indicator.resetTitleState();
                    if (folderPager.isMotionPending()) {
                        folderPager.onMotionEventUp();
                    }
                    folderPager.clearVisibleChildren();
                }
                for (GLViewPager.OnPageChangeListener listener : pageListeners) {
                    listener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Read once here, before the lines below overwrite openWay. The ad decisions
                // further down use this first value.
                int openWay = getOpenWay();
                // During the preview the ad exposure is reported with filetype 201, and
                // skipNextAdLoad stops the next openFolderInternal from scheduling showAdTask.
                if (isAdEnabled() && AdTimeUtil.isAdSwitchOn() && openWay == 8) {
                    skipNextAdLoad = true;
                    UserBehaviorManager.getInstance(FolderController.this.launcher).report(false, "launcher_file_ads",
                            "uptime2", AdTimeUtil.getUptime2(), "isnew", "0",
                            "res", "0", "active", "0", "filetype", "201");
                }

                FolderLayout fl = folderAdapter.getLayout(position);
                // A page that was left pulled down is scrolled back and moved to the top, so a
                // folder never comes back already scrolled.
                if (null != fl && fl.getPullToRefreshView().getScrollY() != 0) {
                    cancelLayoutScroll(fl, -1);
                    fl.scrollToTop();
                }

                if (FolderController.this.launcher.isFolderShowing()) {
                    // Codes 3 and 8 are kept, and anything else becomes 2. A known lastPage then
                    // overrides both by direction: lastPage 2 and position 1 give 5, lastPage 1
                    // and position 2 give 6.
                    if (3 != getOpenWay() && 8 != getOpenWay()) {
                        setOpenWay(2);
                    }
                    if (lastPage >= 0) {
                        FolderLayout layout = folderAdapter.getLayout(lastPage);
                        if (layout != null && layout.getPullToRefreshView() != null && layout.getPullToRefreshView().isPulledDown()) {
                            UserBehaviorIpcManager.getInstance().report(false,
                                    "launcher_folder_onehand_exit", "class", String.valueOf(3));
                        }
                        if (lastPage > position) {
                            setOpenWay(5);
                        } else if (lastPage < position) {
                            setOpenWay(6);
                        }
                    }
                    // Moves the drop target from the old page's folder to this one and logs the
                    // open with the code chosen above.
                    openFolderAt(position);
                }
                indicator.onPageSelected(position);
                // 滑动完成后更新当前的透明度
                resetLayoutAlpha(position);
                if (isIndicatorShown()) {
                    dismissIndicatorPopup();
                }
                // This does not check for null, so the adapter must have a folder at every
                // selected position.
                FolderInfo folderInfo = folderAdapter.getFolder(position).getInfo();

                // Ad work runs only while folders are open. Folders in the custom category, or
                // pages reached by the preview (code 8), hide the ad layout instead.
                if (isAdEnabled() && AdTimeUtil.isAdSwitchOn() && folderOpening) {
                    if (adLayoutManager != null) {
                        if (openWay != 8 && !TextUtils.equals(folderInfo.category, AppEntry.CUSTOM_CATEGORY)) {
                            List<Ad> adlist = folderInfo.getAccumulatedAds();
                            FolderLayout curLayout = folderAdapter.getLayout(position);
                            // When no request is in flight and nothing is cached, the fetch is
                            // retried after 400 ms. Otherwise the cached ads are merged through
                            // loadPromotionAds.
                            if(!folderInfo.isExpanded() && (adlist == null || adlist.isEmpty())) {
                                scheduleAdRetry(position, folderInfo);
                            } else {
                                loadPromotionAds(folderInfo, curLayout);
                            }
                            // The ad window is not attached yet, so showAdTask is scheduled. It
                            // waits 100 ms once the delay counter is above zero and 1000 ms before
                            // that, and skipNextAdLoad stops openFolderInternal from scheduling it
                            // a second time.
                            if (null == adLayoutManager.getParent()) {
                                skipNextAdLoad = true;
                                if(AdDelayConfig.getInstance().getDelayCount() > 0) {
                                    ThreadManager.postDelayed(0, showAdTask, 100);
                                } else {
                                    ThreadManager.postDelayed(0, showAdTask, 1000);
                                }
                            } else if (!DropTargetManager.getInstance().isDragging() && !guideView.isShown()) {
                                adLayoutManager.setVisibility(View.VISIBLE);
                            }
                        } else {
                            adLayoutManager.setVisibility(View.GONE);
                        }
                    } else if (openWay != 8) {
                        // There is no ad manager yet, so one is built. Passing true marks the next
                        // open to skip its own showAdTask scheduling.
                        initAdLayout(true);
                    }
                }

                for (GLViewPager.OnPageChangeListener listener : pageListeners) {
                    listener.onPageSelected(position);
                }
                // Reports the shown items only when this folder is in the custom category. Other
                // folders return at once.
                reportCustomItemsShown(folderInfo);
            }
        });

        folderContainer = (FolderFrameLayout) this.launcher.findGLViewById(R.id.folder_layout_container);
        folderContainer.setFrameListener(new FolderFrameListener() {
            @Override
            public void onFrameTouched() {
                // For each non-null slot, the last-page test is computed again. With 3 pages and
                // page 2 current the listener gets true. With a single page it always gets false.
                if (null == layoutListeners || layoutListeners.length == 0) {
                    return;
                }

                for (FolderLayoutListener listener : layoutListeners) {
                    if (null == listener) {
                        continue;
                    }

                    int page = folderPager.getCurrentItem();
                    int pageCount = folderAdapter.getCount();
                    FolderLayout layout = folderAdapter.getLayout(page);
                    listener.onLayoutToggled(page == pageCount-1 && pageCount > 1,layout);

                }

            }

            @Override
            public void onFrameReleased() {

            }
        });

        // Tapping the guide opens the drag guide screen with argument 2 and reports a click.
        guideView = folderContainer.findViewById(R.id.guide_layout);
        guideView.setOnClickListener(new GLView.OnClickListener() {
            @Override
            public void onClick(GLView view) {
                DragGuideActivity.launch(FolderController.this.launcher, 2);
                UserBehaviorIpcManager.getInstance().report(false, "launcher_foldersort_guide",
                        "display", "0", "back", "0", "click", "1", "btime", "0");
            }
        });

        // Registered for the controller's lifetime. onDragStart and onDragEnd react only to drags
        // whose source is 2.
        DropTargetManager.getInstance().addDragListener(this);
    }

    /**
     * Showing needs the guide to be hidden and the indicator's bottom title to be fully
     * transparent. The pager then gets a bottom margin of folder_title_height so the guide does
     * not cover it.
     */
    public void setGuideVisible(boolean visible) {
        if(visible) {
            if((guideView.getVisibility() != GLView.VISIBLE)
                    && (null != indicator)
                    && (indicator.getBottomTitle().getAlpha() == 0.0f)) {
                guideView.setVisibility(GLView.VISIBLE);
                GLViewGroup.MarginLayoutParams pagerLayoutParams = (GLViewGroup.MarginLayoutParams)folderPager.getLayoutParams();
                pagerLayoutParams.bottomMargin = LauncherApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.folder_title_height);
                folderPager.setLayoutParams(pagerLayoutParams);
                CommonPrefs.getInstance().markFolderGuideShown();
                UserBehaviorIpcManager.getInstance().report(false, "launcher_foldersort_guide",
                        "display", "1", "back", "0", "click", "0", "btime", "0");
            }
        } else {
            // Hiding resets the margin only while the bottom title is transparent, because a
            // visible title needs that margin.
            if(guideView.getVisibility() == GLView.VISIBLE) {
                guideView.setVisibility(GLView.GONE);
                if((null != indicator)
                        && (indicator.getBottomTitle().getAlpha() == 0.0f)) {
                    GLViewGroup.MarginLayoutParams pagerLayoutParams = (GLViewGroup.MarginLayoutParams)folderPager.getLayoutParams();
                    pagerLayoutParams.bottomMargin = 0;
                    folderPager.setLayoutParams(pagerLayoutParams);
                }
            }
        }
    }

    /**
     * 设置指示器标题是否可见，并相应调整引导视图与页面边距。
     * @param visible 是否可见。
     */
    public void setIndicatorVisible(boolean visible) {
        // Nothing happens when there is no indicator. Hiding the titles also hides the guide and
        // the ad layout and gives the pager the title-height bottom margin.
        if (indicator != null) {
            indicator.setTitlesVisible(visible);
            if (visible) {
                // When the guide is due, it is shown and the pager margin is left unchanged.
                // Otherwise the margin is cleared.
                if (shouldShowGuide()) {
                    guideView.setVisibility(GLView.VISIBLE);
                } else {
                    GLViewGroup.MarginLayoutParams pagerLayoutParams = (GLViewGroup.MarginLayoutParams) folderPager.getLayoutParams();
                    pagerLayoutParams.bottomMargin = 0;
                    folderPager.setLayoutParams(pagerLayoutParams);
                }
            } else {
                guideView.setVisibility(GLView.GONE);
                hideAdLayout();
                GLViewGroup.MarginLayoutParams pagerLayoutParams = (GLViewGroup.MarginLayoutParams) folderPager.getLayoutParams();
                pagerLayoutParams.bottomMargin = LauncherApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.folder_title_height);
                folderPager.setLayoutParams(pagerLayoutParams);
            }
        }
    }

    /**
     * Runs loadAdTimer with no initial delay. The constructor schedules it and getLoadAdTask
     * exposes it.
     */
    private Runnable loadAdTask  = new Runnable() {
        @Override
        public void run() {
            loadAdTimer(0L);
        }
    };

    public Runnable getLoadAdTask() {
        return loadAdTask;
    }

    public DelayedAdTask getAdTimer() {
        return adTimer;
    }

    public AdLayoutManager getAdLayout() {
        return adLayoutManager;
    }

    /**
     * One-shot flag. When set, the next openFolderInternal skips its showAdTask scheduling and
     * clears the flag. onPageSelected and initAdLayout(true) set it.
     */
    private boolean skipNextAdLoad = false;

    /**
     * Checked again when it runs, because the state may change during the 100 or 1000 ms delay. It
     * shows the ad layout only when nothing blocks it and the launcher menu is closed.
     */
    private Runnable showAdTask = new Runnable() {

        @Override
        public void run() {
            if (null != adLayoutManager
                    && !DropTargetManager.getInstance().isDragging()
                    && !indicator.isPopupShown()
                    && !guideView.isShown()
                    && (null != launcher)) {
                if(!launcher.isMenuShowing()) {
                    adLayoutManager.showAdLayout();
                }
            }
        }
    };

    /**
     * A view event from the adapter locks folders, records the exit from inside a folder, and lets
     * the launcher close them.
     */
    @Override
    public void onViewEvent(GLView view) {
        launcher.setFolderLocked(true);
        CloseFolderDataManager.getInstance().onFolderExit(CloseFolderDataManager.ExitSource.From_Folder);
        launcher.onFolderExit();
    }

    /**
     * 加载当前文件夹的广告。
     */
    public void loadFolderAds() {

        // Installed on every call and replaces the previous listener. A loaded page starts a fetch
        // only when ads are enabled and no request is in flight; an in-flight flag is cleared
        // instead.
        folderAdapter.setPageLoadListener(new FolderPagerAdapter.PageLoadListener() {
            @Override
            public void onPageLoaded(int page, FolderInfo folderInfo) {
                if (launcher != null) {
                    if (!isAdEnabled() || folderInfo.isExpanded()) {
                        folderInfo.setExpanded(false);
                        return;
                    }
                    folderInfo.setExpanded(true);
                    fetchAds(folderInfo);
                }
            }
        });

        // When ads are disabled locally, no fetch starts, but the page-load listener above stays
        // installed.
        if (UpgradeSettings.getInstance().isAdDisabledLocal()) {
            return;
        }
        boolean isAdEnabled = isAdEnabled();
        int count = folderAdapter.getCount();
        // Pages are walked in order until the first folder that already holds ads. With pages 0
        // and 1 empty and page 2 holding ads, pages 0 and 1 are fetched and the loop stops at 2.
        for (int i = 0; i < count; i++) {
            FolderInfo folderInfo = folderAdapter.getFolderInfo(i);
            if(!folderInfo.getAccumulatedAds().isEmpty()) {
                break;
            }
            // Disabled ads or a request already in flight clears the flag and skips the folder, so
            // this loop never starts a second request for it.
            if (!isAdEnabled || folderInfo.isExpanded()) {
                folderInfo.setExpanded(false);
                continue;
            }
            StartupTrace.beginStartupSection(this, "loadFolderPage");
            folderInfo.setExpanded(true);
            fetchAds(folderInfo);
            StartupTrace.endSection();
        }
    }

    /**
     * 重置某一文件页的透明度。
     * @param index 页数。
     */
    private void resetLayoutAlpha(int index) {
        // Pages dimmed by setCurrentLayoutAlpha or a cancelled effect go back to full opacity once
        // they become current.
        FolderLayout layout = folderAdapter.getLayout(index);
        if (null == layout) {
            return;
        }
        if (layout.getAlpha() != 1.0f) {
            layout.setAlpha(1.0f);
        }
    }

    /**
     * 添加一个文件夹。
     *
     * @param folder 文件夹对象。
     */
    public void addFolder(Folder folder) {
        // binarySearch gives -(insertion point) - 1 for a missing folder, so i = -3 inserts at
        // index 2. A match, meaning another folder at the same container, screen and cell, is only
        // logged.
        FolderComparator compr = new FolderComparator(launcher.getFolderOrder());
        int i = Collections.binarySearch(folders, folder, compr);
        if (i < 0) {
            folders.add(-i - 1, folder);
            refreshFolderPages();
        } else {
            Logger2.logRemote("FolderController", "add folder error");
        }

        Logger2.logRemote("FolderController", "add folder " + folders.size());
    }

    /**
     * 添加多个文件夹。
     * @param folders 文件夹集合。
     */
    public void addFolders(List<Folder> folders) {
        // All folders are inserted with one comparator and one refresh. If every folder matched an
        // existing one, no refresh happens.
        boolean modified = false;
        FolderComparator compr = new FolderComparator(launcher.getFolderOrder());

        for (Folder folder : folders) {
            int i = Collections.binarySearch(this.folders, folder, compr);
            if (i < 0) {
                this.folders.add(-i - 1, folder);
                modified = true;
            } else {
                Logger2.logRemote("FolderController", "add folders error");
            }
        }
        if (modified) {
            refreshFolderPages();
        }

        Logger2.logRemote("FolderController", "add folders:" + this.folders.size());
    }

    /**
     * 获取文件夹数量。
     * @return 文件夹数量。
     */
    public int getFolderCount() {
        return folders.size();
    }


    /**
     * 移除一个文件夹。
     * @param folder 文件夹对象。
     */
    public void removeFolder(Folder folder) {
        // The folder is dropped from deferredFolders first, even when it is not in the list. Its
        // drop target is removed and the pages refreshed only if the list really held it.
        deferredFolders.remove(folder);
        if (folders.remove(folder)) {
            if (folder != null && launcher != null) {
                launcher.removeDropTarget((DropTarget) folder);
            }
            refreshFolderPages();
            Logger2.logRemote("FolderController", "remove folder " + folders.size());
        }
    }

    /**
     * 将所有的文件夹进行排序。
     */
    public void sortFolders() {
        // A shallow copy is taken before sorting, so the pages are rebuilt only when the order
        // actually changed.
        ArrayList<Folder> before = (ArrayList<Folder>) folders.clone();

        Collections.sort(this.folders, new FolderComparator(launcher.getFolderOrder()));
        if (!folders.equals(before)) {
            refreshFolderPages();
        }
    }

    /**
     * 标记排序差异。
     */
    public void markNeedsSort() {
        needsSort = true;
    }

    /**
     * 获取是否需要排序。
     * @return 排序标志。
     */
    public boolean isNeedsSort() {
        return needsSort;
    }

    /**
     * 如果需要，进行排序。
     */
    public void sortIfNeeded() {
        if (needsSort) {
            // The flag is cleared before sorting, so a markNeedsSort call made while sorting is
            // kept for the next sortIfNeeded.
            needsSort = false;
            sortFolders();
        }
    }

    /**
     * 更新文件夹的页面视图。
     */
    private void refreshFolderPages() {
        // Hands the live list to the adapter and then rebuilds the indicator titles, so they
        // always match the adapter's page count.
        folderAdapter.setFolders(folders);
        updateFolderTitles();
    }

    /**
     * 更新文件夹名称。
     */
    private void updateFolderTitles() {
        // Each page title is converted with toString, so a null title from the adapter would throw
        // here.
        GLPagerAdapter adapter = folderAdapter;
        int count = adapter.getCount();
        String[] titles = new String[count];
        for (int i = 0; i < count; i++) {
            titles[i] = adapter.getPageTitle(i).toString();
        }
        indicator.setTitles(titles);
    }

    /**
     * 打开指定位置的文件夹。
     * @param index 指定位置，-1表示关闭。
     */
    private void openFolderAt(int index) {

        // The folder that was last current stops being a drop target, and accessibility is told
        // that the window state and the workspace content changed.
        if (lastFolderIndex != -1) {
            Folder folder = folderAdapter.getFolder(lastFolderIndex);
            if (folder != null) {
                launcher.removeDropTarget((DropTarget) folder);
                folder.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
                launcher.getWorkspaceView().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
            }
        }

        // Only a folder with content becomes a drop target and has its open logged. Only then is
        // openWay logged and reset to -1.
        Folder folder = folderAdapter.getFolder(index);
        if (folder != null && folder.getContent() != null) {
            launcher.addDropTarget((DropTarget) folder);

            folder.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
            launcher.getWorkspaceView().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
            int openWay = getOpenWay();

            setOpenWay(-1);
            String nearbyFolderClass = NearbyLogger.getFolderClass(folder.getInfo());
            NearbyLogger.logEvent("launcher_folder_open", "way", String.valueOf(openWay),
                    "class", nearbyFolderClass, "clktime", "0","vercode", "0");
        }
        // Stored even when no folder was found. After openFolderAt(-1) the next call skips the
        // removal step.
        lastFolderIndex = index;
    }

    private Integer getOpenWay() {
        return openWay.get();
    }

    private void setOpenWay(int openWay) {
        this.openWay.set(openWay);
    }

    /**
     * 取消文件夹的滚动。
     * @param layout 文件夹视图。
     * @param duration 动画持续时间。
     */
    private void cancelLayoutScroll(FolderLayout layout, int duration) {
        // Only a pulled-down page is scrolled back. The duration argument is passed straight to
        // scrollBack, as -1, 3 and 4 at the call sites.
        if (null == layout ||
                null == layout.getPullToRefreshView()) {
            return;
        }

        if(layout.getPullToRefreshView().isPulledDown()){
            layout.getPullToRefreshView().scrollBack(false, false, duration);
        }
    }

    /**
     * 设置文件夹中图标的状态。
     * @param isAppearing 是否淡入。
     * @param startDelay 动画开始延迟。
     */
    public void setBubblesState(boolean isAppearing, int startDelay) {
        // Walks the containers of every page's folder and animates only BubbleTextView children in
        // or out with the same start delay.
        for (ShortcutAndWidgetContainer container : getContainers()) {
            int count = container.getChildCount();
            for (int j  = 0; j < count; j++) {
                GLView view = container.getChildAt(j);
                if (view instanceof BubbleTextView) {
                    BubbleTextView btv = (BubbleTextView) view;
                    if (isAppearing) {
                        btv.animateIn(startDelay);
                    } else {
                        btv.animateOut(startDelay);
                    }
                }
            }
        }
    }

    /**
     * 关闭文件夹。
    */
    public void closeFolders() {
        // When lock(2) returns true the close is skipped. Otherwise an attached ad window is
        // hidden and removed first.
        if (DropTargetManager.getInstance().lock(2)) {
            return;
        }
        if(isAdEnabled()) {
            if (adLayoutManager != null && null != adLayoutManager.getParent() ) {
                adLayoutManager.setVisibility(View.GONE);
                adLayoutManager.removeAdWindow();
            }
        }
        folderOpening = false;
        launcher.getDragLayer().setInteractionEnabled(false);
        // The last page's folder loses its drop target, matching openFolders, which opens the last
        // page.
        Folder folder = folderAdapter.getFolder(folderAdapter.getCount() - 1);

        if (folder != null) {
            launcher.removeDropTarget((DropTarget) folder);
        }

        // With -1, openFolderAt still removes the previous page's drop target and leaves
        // lastFolderIndex at -1.
        openFolderAt(-1);

        if (stateListener != null) {
            stateListener.onFolderStateChanged(false);
        }

        FolderLayout curFl = folderAdapter.getLayout(folderPager.getCurrentItem());
        // The current page, if pulled down, is scrolled back with the value 3.
        cancelLayoutScroll(curFl, 3);
    }

    /**
     * 打开文件夹。
     */
    public void openFolders() {
        // Opens on the last page, code 4. Ad exposure is reported only when ads are enabled and
        // the ad switch is on.
        folderOpening = true;
        if (isAdEnabled() && AdTimeUtil.isAdSwitchOn()) {
            reportAdExposure();
        }
        launcher.getDragLayer().setInteractionEnabled(true);
        setOpenWay(4);
        openFolderAt(folderAdapter.getCount() - 1);
        if (stateListener != null) {
            stateListener.onFolderStateChanged(true);
        }

        if (isAdEnabled() && AdTimeUtil.isAdSwitchOn()) {
            // Reads the current folder through the launcher's controller rather than this object
            // directly. A null or custom-category folder goes to initAdLayout, which does nothing
            // when a manager already exists.
            FolderInfo folderInfo = launcher.getFolderController().getCurrentFolderInfo();
            if(adLayoutManager != null && null != folderInfo && !TextUtils.equals(folderInfo.category, AppEntry.CUSTOM_CATEGORY)) {
                if(null == adLayoutManager.getParent()) {
                    if(AdDelayConfig.getInstance().getDelayCount() > 0) {
                        ThreadManager.postDelayed(0, showAdTask, 100);
                    } else {
                        ThreadManager.postDelayed(0, showAdTask, 1000);
                    }
                } else {
                    adLayoutManager.setVisibility(View.VISIBLE);
                }
            } else {
                // Also reached when adLayoutManager is null and the folder is eligible, which
                // builds the manager and schedules showAdTask.
                initAdLayout(false);
            }
        }
    }

    /**
     * 切换文件动画。
     * @param isTransition 是否是动画切换。
     */
     public void toggleFolderAnimation(boolean isTransition) {
        // The flag goes to setFolderVisibleWithEffect, so true gives FullAnimate and false gives
        // AlphaAnimate. Both close the folders.
        setFolderVisibleWithEffect(isTransition, null);
    }

    /**
     * 设置文件夹的可见效果。
     * @param visible 文件夹状态。
     * @param listener 动画事件回调。
     */
    public void setFolderVisibleWithEffect(boolean visible, GroupListener listener) {
        setFolderVisibleWithCallback(visible, null, listener);
    }

    /**
     * 设置文件夹的可见效果。
     * @param visible 文件夹状态。
     * @param finish 所有动画完成后的回调。
     * @param listener 键效果事件回调。
     */
    public void setFolderVisibleWithCallback(final boolean visible, final Runnable finish, final GroupListener listener) {
        // visible only picks the transition type. setFolderVisibleWithAnimType always hides.
        setFolderVisibleWithAnimType(visible ? TransitionType.FullAnimate : TransitionType.AlphaAnimate , finish, listener);
    }

    /**
     * 设置文件夹可见性（指定动画）。
     * @param transitionType 动画效果。
     * @param finish 所有动画完成后的回调。
     * @param listener 键效果事件回调。
     */
    public void setFolderVisibleWithAnimType(final TransitionType transitionType, final Runnable finish, final GroupListener listener) {
        // Passes false as visible, so each wrapper above leads to hiding the folder view.
        setFolderVisibleAnimated(false, transitionType, finish, listener);
    }

    /**
     * 设置文件夹可见性。
     * @param visible 文件夹效果。
     * @param transitionType 动画效果。
     * @param finish 所有动画完成后的回调。
     * @param listener 效果事件回调。
     */
    public void setFolderVisibleAnimated(final boolean visible, final TransitionType transitionType, final Runnable finish, final GroupListener listener) {
        // The lock(2) result is not checked here, unlike in closeFolders.
        DropTargetManager.getInstance().lock(2);

        //文件夹当关闭，中断正在进行的效果
        if (!visible && (!isContainerVisible() || launcher.getTransitionController().isTransitioning())) {
            // Hiding while the container is already hidden or a transition is running only stops
            // queued effects and releases the current one.
            EffectQueue.getInstance().requestStop();
            EffectManager.getInstance().releaseEffect();
            return;
        } else if (EffectManager.getInstance().isPendingReset()) {
            if (transitionType != TransitionType.None) {
                EffectQueue.getInstance().requestStop();
                return;
            }
        }

        // From here the folders count as closed, and the pager is marked as transitioning until
        // visibleDone runs.
        folderOpening = false;
        folderPager.setTransitioning(true);

        int page = folderPager.getCurrentItem();
        if (folderAdapter != null) {
            Folder folder = folderAdapter.getFolder(page);
            if (folder != null) {
                launcher.removeDropTarget((DropTarget) folder);
            }
        }

        // Runs after the transition. It clears the pending-reset flag, releases the effect,
        // notifies the listener before the finish callback, and lastly clears the pager's
        // transitioning mark.
        final Runnable visibleDone = new Runnable() {
            @Override
            public void run() {
                EffectManager.getInstance().setPendingReset(false);
                EffectManager.getInstance().releaseEffect();
                if(listener != null) {
                    listener.onGroupReady(null);
                }
                if (finish != null) {
                    finish.run();
                }
                folderPager.setTransitioning(false);
            }
        };

        // The ad window is removed just before the transition starts, so it does not stay over the
        // workspace.
        final Runnable toggleTask = new Runnable() {
            @Override
            public void run() {
                if (isAdEnabled() && adLayoutManager != null) {
                    adLayoutManager.removeAdWindow();
                }
                animateFolderVisibility(visible, transitionType, visibleDone);
            }
        };

        // With effects on, the close effect starts at once and the transition follows after 30% of
        // the base duration. A 500 ms base gives a 150 ms delay.
        if(transitionType != TransitionType.None
                && EffectManager.getInstance().isEnabled()) {
            playOpenEffect();
            folderPager.postDelayed(toggleTask, (long)(EffectManager.getInstance().getBaseDuration() * 0.3));
        } else {
            toggleTask.run();
        }
    }

    /**
     * 播放文件夹的关闭效果。
     * @return 是否播放。
     */
    private boolean playOpenEffect() {
        // Plays the closing effect (createEffect(false)) on the current page and both indicator
        // titles. It returns false when effects are off, the page is empty, or no effect group was
        // made. The caller ignores the result.
        if (!EffectManager.getInstance().isEffectEnabled()) {
            return false;
        }

        int indexInPager = folderPager.getCurrentItem();

        Folder folder = folderAdapter.getFolder(indexInPager);
        if (null == folder ||
                folder.getContent().getItemCount() <= 0) {
            return false;
        }

        EffectGroup effectGroup = EffectManager.getInstance().createEffect(false);
        if (effectGroup == null) {
            return false;
        }
        effectGroup.setDuration(EffectManager.getInstance().getBaseDuration());
        effectGroup.setConfig(folder.getContent().createEffectConfig(false));
        EffectManager.getInstance().setPendingReset(true);
        //设置动画
        effectGroup.animateView(indicator.getTopTitle(), 2, false);
        effectGroup.animateView(indicator.getBottomTitle(), 3, false);

        // getLayoutFor is called for lastFolderIndex and its result is not used.
        Folder folderView = folderAdapter.getFolder(lastFolderIndex);
        if (folderView != null) {
            folderAdapter.getLayoutFor(folderView);
        }
        effectGroup.start();
        return true;
    }

    /**
     * 文件夹可见性动画。
     * @param visible 是否可见。
     * @param transitionType 动画类型。
     * @param finish 动画结束回调。
     */
    private void animateFolderVisibility(final boolean visible, final TransitionType transitionType, final Runnable finish) {
        // Workspace folder state is cleared only when hiding. Callers from
        // setFolderVisibleAnimated always pass false.
        if(!visible && launcher.getWorkspace() != null) {
            launcher.getWorkspace().clearFolderState();
        }

        launcher.getTransitionController().transitionTo(folderContainer, Workspace.AnimationMode.NORMAL,
                transitionType, false, new Runnable() {
            @Override
            public void run() {
                // The completion refreshes every page's folder, then tidies the current one. It
                // scrolls the page back with value 3, resets its refresh flag, removes its drop
                // target and sets lastFolderIndex to -1.
                FolderPagerAdapter fpa = folderAdapter;
                int count = fpa.getCount();
                for (int i = 0; i < count; i++) {
                    Folder folder = fpa.getFolder(i);
                    if (folder != null) {
                        folder.refresh();
                    }
                }

                Folder curFolder = fpa.getFolder(folderPager.getCurrentItem());
                String folderClass = null;
                if (null != curFolder) {
                    FolderLayout layout = folderAdapter.getLayoutFor(curFolder);
                    if (layout != null) {
                        cancelLayoutScroll(layout, 4);
                        layout.resetRefreshFlag();
                    }

                    lastFolderIndex = -1;
                    launcher.removeDropTarget((DropTarget) curFolder);
                    launcher.getWorkspaceView().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
                    launcher.onFolderClosed();
                    if (curFolder.getInfo() != null) {
                        folderClass = curFolder.getInfo().category;
                    }
                }

                if (finish != null) {
                    finish.run();
                }
                // Business data is reported, and with ads on the pages get a scrollUp event before
                // the folder listeners hear about the close.
                reportBusinessData();
                if(isAdEnabled()) {
                    fpa.dispatch(FolderPagerAdapter.PagerEvent.scrollUp, new Object[0]);
                }
                for (LauncherEventListener.FolderListener listener : windchimeListeners) {
                    listener.onFolderClosed(launcher.getTopWindow(), folderClass);
                }
                // Notified last, after the finish callback and every folder listener.
                LauncherHolder.notifyFolderClosed(FolderController.this);
            }
        });
        // These steps run at once, not after the transition. Touch on the drag layer is turned off
        // and the indicator popup and guide are closed while the animation plays.
        launcher.getWorkspaceView().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        launcher.getDragLayer().setInteractionEnabled(false);
        CmPopupWindow popupWindow = indicator.getMenuPopup();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        reportCustomItemsClosed();
        launcher.onWorkspaceShown();

        setGuideVisible(false);
        // Applies the snow-falling effect of the XMAS theme group when the workspace shows again.
        ThemeStyleUtils.applyThemeEffect(ThemeGroup.XMAS, EffectType.SNOW_FALLING);
    }

    /**
     * 关闭下方指示器的弹框。
     */
    public void dismissIndicatorPopup() {
        indicator.dismissPopup();
    }

    /**
     * 获取文件夹容器视图。
     * @return 文件夹容器视图。
     */
    public GLViewGroup getContainer() {
        return folderContainer;
    }

    /**
     * 获取文件夹翻页视图。
     * @return 文件夹翻页视图。
     */
    public FolderViewPager getPager() {
        return folderPager;
    }

    /**
     * 判断指示器是否展示。
     * @return 指示器是否展示。
     */
    public boolean isIndicatorShown() {
        return indicator.isPopupShown();
    }

    /**
     * 判断文件夹是否打开。
     * @return 是否打开。
     */
    public boolean isFolderOpen() {
        return folderOpening;
    }

    /**
     * 返回隐藏文件夹视图是否展现。
     * @return 隐藏文件夹视图是否展现。
     */
    public boolean isHideFolderShown() {
        return hideFolderShown;
    }

    /**
     * 当前页是否滚动。
     * @return 当前页是否滚动。
     */
    public boolean isCurrentLayoutScrolled() {
        // Assumes the current layout has a pull view, because getPullToRefreshView is called
        // without a null check.
        int page = folderPager.getCurrentItem();
        FolderLayout layout = folderAdapter.getLayout(page);
        return layout != null && layout.getPullToRefreshView().isPulledDown();
    }

    /**
     * 判断文件夹容器视图是否可见。
     * @return 文件夹容器视图是否可见。
     */
    public boolean isContainerVisible() {
        return folderContainer != null && folderContainer.getVisibility() == GLView.VISIBLE;
    }

    /**
     * 打开文件夹。
     * @param folderIcon 被打开文件夹图标。
     */
    public void openFolderFromIcon(FolderIcon folderIcon) {
        openFolderFromIconAnimated(folderIcon, false);
    }

    /**
     * 打开文件夹。
     * @param folderIcon 被打开文件夹图标。
     * @param showIndicate 是否展示指示器。
     */
    public void openFolderFromIconAnimated(FolderIcon folderIcon, boolean showIndicate) {
        openFolderInternal(folderIcon, null, showIndicate);
    }

    /**
     * 打开文件夹。
     * @param folderIcon 被打开文件夹图标。
     * @param groupListener 效果执行过程中的事件回调。
     */
    public void openFolderFromIconWithEffect(FolderIcon folderIcon, GroupListener groupListener) {
        openFolderInternal(folderIcon, groupListener, false);
    }

    /**
     * 是否开启引导。
     * @return 是否开启引导。
     */
    private boolean shouldShowGuide() {
        // The guide shows until it is dismissed or its count reaches 3. A count of 2 still shows
        // it.
        return !CommonPrefs.getInstance().isRateGuideDismissed()
                && CommonPrefs.getInstance().getRateGuideCount() < 3;
    }

    /**
     * Cleared by runSwitchEffect. Otherwise it only changes through setAnimating.
     */
    private boolean animating = false;

    /**
     * 打开文件夹内部实现。
     * @param folderIcon 文件夹图标。
     * @param groupListener 动画事件回调。
     * @param showIndicate 是否显示指示器。
     */
    private void openFolderInternal(FolderIcon folderIcon, GroupListener groupListener, boolean showIndicate) {
        // A request is refused, and queued effects stopped, for a missing icon or tag, a running
        // transition, allowOpen false, an open hide folder, an effect waiting for reset, or a drag
        // in progress.
        StartupTrace.beginStartupSection(this, "FolderController.openFolder");

        if (folderIcon == null || folderIcon.getTag() == null ||
                launcher.getTransitionController().isTransitioning() ||
                !allowOpen ||
                hideFolderShown ||
                EffectManager.getInstance().isPendingReset() ||
                launcher.isDragInProgress()) {
            EffectQueue.getInstance().requestStop();
            return;
        }

        // The state is marked open and lock(1) is taken before any page change, so the callbacks
        // below see an open folder.
        folderOpening = true;
        DropTargetManager.getInstance().lock(1);

        folderPager.setTransitioning(false);

        FolderInfo folderInfo = folderIcon.getFolderInfo();

        boolean isAdEnabled = isAdEnabled();
        // With ads on, exposure is reported and the ad is preloaded unless the delay counter is
        // above 5.
        if (isAdEnabled && AdTimeUtil.isAdSwitchOn()) {
            reportAdExposure();
            discardAds();
        }

        // With ads off, cached ads are cleared and the ad manager, timer and pull-view listeners
        // are released.
        if (!isAdEnabled) {
            clearAllAds();
            releaseAds();
        }

        // shouldRefreshAds also stores a new timestamp, so the cache is cleared at most once per
        // hour.
        if (isAdEnabled && shouldRefreshAds() && !UpgradeSettings.getInstance().isAdDisabledLocal()) {
            clearAllAds();
        }

        if (!isAdEnabled) {
            folderAdapter.dispatch(FolderPagerAdapter.PagerEvent.closeScrollToPull, new Object[0]);
            folderAdapter.dispatch(FolderPagerAdapter.PagerEvent.scrollUp, new Object[0]);
        }

        // The page is looked up from the folder reached through the icon's info. The index used
        // after this is whatever indexOf returns.
        int index = folderAdapter.indexOf(folderIcon.getFolderInfo().findFolder());
        // When the folder's page is already current, its ads are handled here: cached ads or an
        // in-flight request are merged, otherwise a fetch starts.
        if (index == folderPager.getCurrentItem()) {
            if (isAdEnabled) {
                List<Ad> adlist = folderInfo.getAccumulatedAds();
                FolderLayout curLayout = folderAdapter.getLayout(index);
                if (folderInfo.isExpanded() || (adlist != null && !adlist.isEmpty())) {
                    loadPromotionAds(folderInfo, curLayout);
                } else {
                    folderInfo.setExpanded(true);
                    fetchAds(folderInfo);
                }
            }
            resetLayoutAlpha(index);
        }

        // Code 1 is set before the page change so openFolderAt logs it. setCurrentItem runs
        // without animation.
        setOpenWay(1);
        folderPager.setCurrentItem(index, false);
        openFolderAt(index);

        folderContainer.setVisibility(GLView.VISIBLE);


        // The icon's screen position becomes the origin of transitionIn.
        folderIcon.getLocationOnScreen(location);

        launcher.setFolderOpening(true);
        launcher.getTransitionController().transitionIn(folderContainer, false, false, location);

        launcher.getDragLayer().setInteractionEnabled(true);

        NearbyLogger.logEvent("launcher_folder_nearby", "isnew", "0",
                "showapp", isAdEnabled ? "1" : "2", "seq", "0", "get", "0",
                "roll", "0", "posid", "0", "data", "0");
        reportCustomItemsShown(folderInfo);
        for (LauncherEventListener.FolderListener callback : windchimeListeners) {
            callback.onFolderOpened();
        }

        // When the target page or the container still has a layout pending, the switch effect
        // waits for the next global layout. The listener removes itself, so it runs once.
        if (EffectManager.getInstance().isEnabled()) {
            GLView requestView = folderContainer;
            FolderLayout fl = folderAdapter.getLayout(index);
            if (null != fl) {
                requestView = fl;
            }
            if (requestView.isLayoutRequested()) {
                folderContainer.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new GLViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        folderContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        runSwitchEffect(index, groupListener);
                    }
                });
            } else {
                runSwitchEffect(index, groupListener);
            }
        }

        // The ad layout is wanted only when ads are enabled, the switch is on and the folder is
        // not in the custom category.
        boolean isGlobleAdVisible = (isAdEnabled && AdTimeUtil.isAdSwitchOn() && !TextUtils.equals(folderInfo.category, AppEntry.CUSTOM_CATEGORY));
        // Another path may already have scheduled or requested the ad layout. In that case the
        // flag is used up here instead of scheduling again.
        if(!skipNextAdLoad) {
            if(isGlobleAdVisible
                    && (null != adLayoutManager)
                    && (null == adLayoutManager.getParent())) {
                if(AdDelayConfig.getInstance().getDelayCount() > 0) {
                    ThreadManager.postDelayed(0, showAdTask, 100);
                } else {
                    ThreadManager.postDelayed(0, showAdTask, 1000);
                }
            } else if(isGlobleAdVisible
                    && (null == adLayoutManager)) {
                initAdLayout(false);
            }
        } else {
            skipNextAdLoad = false;
        }

        dispatchFolderLayout(index);

        indicator.showIndicator(showIndicate);

        // The guide is shown during each open while shouldShowGuide holds.
        if (shouldShowGuide()) {
            setGuideVisible(true);
        }

        CloseFolderDataManager.getInstance().recordShow();

        StartupTrace.endSection();
    }

    /**
     * Starts the open effect, then after the effect manager's total duration resets its state,
     * notifies the listener and posts onFolderEffectFinished to the workspace.
     */
    private void runSwitchEffect(final int index, final GroupListener groupListener) {
        animating = false;
        startFolderEffect(index, groupListener);
        ThreadManager.postDelayed(0, new Runnable() {
            @Override
            public void run() {
                EffectManager.getInstance().setPendingReset(false);
                EffectManager.getInstance().releaseEffect();
                if (groupListener != null) {
                    groupListener.onGroupReady(null);
                }
                // Posted once more, so the workspace hears about it after the listener's own work.
                // It is skipped if the launcher reference is gone.
                ThreadManager.post(0, new Runnable() {
                    @Override
                    public void run() {
                        if (null == launcher) {
                            return;
                        }
                        launcher.getWorkspace().onFolderEffectFinished();
                    }
                });
            }
        }, EffectManager.getInstance().getTotalDuration());
    }

    /**
     * 开始播放文件夹效果。
     * @param index 文件夹页数。
     * @param groupListener 动画事件回调。
     * @return 播放结果。
     */
    private boolean startFolderEffect(int index, GroupListener groupListener) {
        // Same steps as playOpenEffect but with the opening variant (true) for the given page. The
        // result is not used by runSwitchEffect.
        if (!EffectManager.getInstance().isEffectEnabled()) {
            return false;
        }

        final Folder folder = folderAdapter.getFolder(index);
        if (null == folder) {
            return false;
        }

        EffectGroup effectGroup = EffectManager.getInstance().createEffect(true);
        if (effectGroup == null) {
            return false;
        }
        effectGroup.setDuration(EffectManager.getInstance().getBaseDuration());
        effectGroup.setConfig(folder.getContent().createEffectConfig(true));
        EffectManager.getInstance().setPendingReset(true);
        //设置动画
        effectGroup.animateView(indicator.getTopTitle(), 2, true);
        effectGroup.animateView(indicator.getBottomTitle(), 3, true);

        Folder folderView = folderAdapter.getFolder(index);
        if (folderView != null && folderView.getContent() != null) {
            folderAdapter.getLayoutFor(folderView);
        }
        effectGroup.start();
        return true;
    }

    /**
     * 打开隐藏文件夹。
     */
    public void hideHideFolder() {
        // Shows the hidden-folder layout. It returns when there is no hide folder, the launcher is
        // gone, a transition or drag is running, the layout is already visible, or a normal folder
        // is open.
        if (hideFolder == null || launcher == null || launcher.isDestroyed()) {
            return;
        }
        if(launcher.getTransitionController().isTransitioning() ||
                launcher.isHideFolderVisible() ||
                folderOpening ||
                launcher.isDragInProgress()) {
            return;
        }
        final HideFolderLayout layout = launcher.getHideFolderLayout();
        if (layout == null) {
            return;
        }

        // The flag is set before the transition, so openFolderInternal already refuses normal
        // folders while this one opens.
        hideFolderShown = true;
        ThemeEvents.report(3345678);

        launcher.onHideFolderOpening();
        launcher.dismissPopups();

        launcher.addDropTarget((DropTarget) hideFolder);
        hideFolder.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        launcher.getWorkspaceView().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);

        // The transition starts from the screen centre. On a 1080 by 1920 screen that is {540,
        // 960}.
        int[] location = {ScreenUtils.getWidth() / 2, ScreenUtils.getHeight() / 2};

        launcher.getTransitionController().transitionIn(layout, true, false, location);
        layout.setPasswordVisible(true);
        launcher.getDragLayer().setInteractionEnabled(true);

        for (LauncherEventListener.FolderListener callback : windchimeListeners) {
            callback.onFolderOpened();
        }

        String folderClass = NearbyLogger.getFolderClass(hideFolder.getInfo());
        NearbyLogger.logEvent("launcher_folder_open", "way", String.valueOf(7),
                "class", folderClass, "clktime", "0","vercode", "0");
    }

    /**
     * 关闭隐藏文件夹。
     * @param isAnimated 是否展示动画。
     */
    public void showHideFolder(boolean isAnimated) {
        // Closes the hidden-folder layout. It runs only when that layout is visible and no
        // transition is running. The drop target is removed now and again in the completion.
        if (hideFolder == null || launcher == null || launcher.isDestroyed()) {
            return;
        }
        if (launcher.getTransitionController().isTransitioning() || !launcher.isHideFolderVisible()) {
            return;
        }
        final HideFolderLayout layout = launcher.getHideFolderLayout();
        if (layout == null) {
            return;
        }

        hideFolderShown = false;
        launcher.removeDropTarget((DropTarget) hideFolder);

        // Without animation, TransitionType.None is used, but the completion still runs the rating
        // check.
        TransitionType transitionType = isAnimated ? TransitionType.FullAnimate : TransitionType.None;
        launcher.getTransitionController().transitionTo(layout, Workspace.AnimationMode.NORMAL, transitionType, false, new Runnable() {

            @Override
            public void run() {
                String folderClass = null;
                if (hideFolder != null) {
                    layout.setPasswordVisible(false);

                    launcher.removeDropTarget((DropTarget) hideFolder);
                    launcher.getWorkspaceView().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
                    launcher.onFolderClosed();

                    if (hideFolder.getInfo() != null) {
                        folderClass = hideFolder.getInfo().category;
                    }
                }

                for (LauncherEventListener.FolderListener callback : windchimeListeners) {
                    callback.onFolderClosed(launcher.getTopWindow(), folderClass);
                }

                // Each close of the hide folder counts toward the rating prompt.
                checkRatingPrompt();
            }
        });

        launcher.getDragLayer().setInteractionEnabled(false);
        CmPopupWindow popupWindow = indicator.getMenuPopup();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        launcher.onWorkspaceShown();
    }

    /**
     * Until the flag from isHideFolderRateShown is set, each close adds one to the stored count
     * and checks it against the cloud threshold.
     */
    private void checkRatingPrompt() {
        boolean isGoogleShown = CommonPrefs.getInstance().isHideFolderRateShown();
        Logger2.logRemote("FolderController", "FolderController closeHideFolder has SHOW?" + isGoogleShown);
        if (!isGoogleShown) {
            // 开启次数
            int lastTimes = CommonPrefs.getInstance().getHideFolderOpenCount() + 1;
            // 阀值
            int totalTimes = getRatingThreshold();
            Logger2.logRemote("FolderController", "FolderController closeHideFolder lastTimes :" + lastTimes);
            Logger2.logRemote("FolderController", "FolderController closeHideFolder totalTimes :" + totalTimes);
            // With the default threshold 3, a stored count of 2 gives lastTimes 3, the rating is
            // shown and 3 is saved.
            if (lastTimes >= totalTimes) {
                RatingWizardManager.getInstance().showRating(launcher, 9);
            }
            // 更新开启次数
            CommonPrefs.getInstance().setHideFolderOpenCount(lastTimes);
        }
    }

    /**
     * Read from cloud config with 3 as the default when no value is set.
     */
    private int getRatingThreshold () {
        return CloudConfig.getInt(Integer.valueOf(CubeConstants.baseSlot),
                "launcher_hideapp_rateshow", "num", 3);
    }

    public void notifyFolderChanged(Folder folder) {
        // A null folder or one whose info counts as empty is ignored.
        if (folder != null && !FolderInfo.isEmptyFolder(folder.getInfo())) {
            folderAdapter.refreshFolder(folder);
        }
    }

    private void loadPromotionAds(FolderInfo info, FolderLayout layout) {
        ArrayList<Ad> ads = new ArrayList<Ad>();
        // fillAds merges the cached ads into a new list, with 4 as the last argument. Only when it
        // reports a change are the folder's ads replaced and the promotion layout updated.
        boolean isChanged = MarketDataManager.getInstance().fillAds(info.getAccumulatedAds(), ads, info.getFolderTag(),4);
        if(isChanged) {
            info.clearAds();
            info.setAds(ads);
            if(AdTimeUtil.isAdSwitchOn() && (null != adLayoutManager) && (null != adLayoutManager.getAdPromotionLayout())) {
                adLayoutManager.getAdPromotionLayout().setList(info.getAccumulatedAds(), info.getFolderTag(), info.getAdList());
            }
        }
    }

    /**
     * The ads, open count and tag are stored even when the folder has no page layout yet. Only the
     * promotion layout update needs one.
     */
    public void setFolderAds(Folder folder, List<Ad> ads, String posId) {
        if (folder == null) {
            return;
        }

        FolderInfo folderInfo = folder.getInfo();
        // 重设广告
        folderInfo.setAds(ads);
        folderInfo.incrementOpenCount();
        folderInfo.setFolderTag(posId);

        if (folderAdapter.getLayoutFor(folder) == null) {
            return;
        }

        if(AdTimeUtil.isAdSwitchOn() && (null != adLayoutManager) && (null != adLayoutManager.getAdPromotionLayout())) {
            adLayoutManager.getAdPromotionLayout().setList(folderInfo.getAccumulatedAds(), folderInfo.getFolderTag(), folderInfo.getAdList());
        }
    }

    public void notifyAdsEmpty(Folder folder) {
        folderAdapter.notifyAdsEmpty(folder);
    }

    public void reportFreshStat(String posId) {
        folderAdapter.dispatch(FolderPagerAdapter.PagerEvent.freshStat, posId);
    }

    public void notifyFolderUpdated(Folder folder) {
        folderAdapter.notifyFolderUpdated(folder);
    }

    public void notifyFolderRemoved(Folder folder) {
        folderAdapter.notifyFolderRemoved(folder);
    }

    public void reportBusinessData() {
        folderAdapter.dispatch(FolderPagerAdapter.PagerEvent.doBuinessDataReport, new Object[0]);
    }

    public void resetPages() {
        folderAdapter.reset();
    }

    public void setPagesEnabled(boolean enabled) {
        folderAdapter.setEnabled(enabled);
    }

    /**
     * 清除所有文件夹中已缓存的广告。
     */
    public void clearAllAds() {
        // Only folders that hold ads are cleared. getFolder(i) is not null-checked, so every page
        // must have a folder.
        FolderPagerAdapter adapter = folderAdapter;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            FolderInfo info = adapter.getFolder(i).getInfo();
            if (!info.getAccumulatedAds().isEmpty()) {
                info.clearAds();
            }
        }
    }

    public boolean isAdEnabled() {
        FuncMutexManager promotionGate = FuncMutexManager.getInstance();
        // When isMutex(1, 9) returns true, ads count as off.
        boolean disabled = promotionGate.isMutex(1, 9);
        if (disabled) {
            return false;
        }

        // Ads are also off when the auto cloud search setting is false for the current move mode,
        // or when AdSettings disables them.
        if (!UpgradeSettings.getInstance().isAutoSearchCloud(LauncherApplication.isMoveModeAll() && DesktopHelper.getInstance().isSupported()) || AdSettings.getInstance().isAdDisabled()) {
            return false;
        }

        return true;
    }

    /**
     * 判断广告是否需要刷新。
     * @return 是否需要刷新。
     */
    private boolean shouldRefreshAds() {
        // A stored time of 0 only sets the timestamp and returns false, so the first call never
        // triggers a refresh. A stored time more than an hour old returns true and stores the
        // current time.
        long newTime = System.currentTimeMillis();
        long lastTime = PromotionCacheManager.getInstance(launcher).getLastPromotionCacheTime();
        if (newTime - lastTime > AD_HIDDEN_INTERVAL) {
            PromotionCacheManager.getInstance(launcher).setLastPromotionCacheTime(newTime);
            return lastTime > 0;
        }
        return false;
    }

    /**
     * 拉取文件夹的广告。
     * @param folderInfo 文件夹图标数据。
     */
    public void fetchAds(final FolderInfo folderInfo) {
        // Returns without a request when the region check reports the EU flow.
        if (CommonUtils.isEuropeUnionFlow(LauncherHolder.getInstance().getRegion())) {
            return;
        }

        // The request is posted to ThreadManager queue 2 and asks for 20 ads for the folder's
        // position id and category.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                MarketDataManager.getInstance().requestAds(folderInfo.getRequestPosId(),
                        20,
                        folderInfo.category,
                        new MarketDataHandler() {
                    @Override
                    public void onSuccess(final MarketResponse res, final String posId) {
                        // Folder and flag updates are posted back with ThreadUtils.post. Success
                        // or emptiness clears the in-flight flag and then updates or empties the
                        // pages.
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                Folder folder = folderInfo.findFolder();
                                if (res != null && res.ads() != null && !res.ads().isEmpty()) {
                                    folderInfo.setExpanded(false);
                                    setFolderAds(folder, res.ads(), posId);
                                    notifyFolderUpdated(folder);
                                } else {
                                    folderInfo.setExpanded(false);
                                    notifyAdsEmpty(folder);
                                }
                            }
                        });

                        // Load stat "5" is reported for a null or empty response, or one with any
                        // count other than the 20 requested.
                        if (res == null || res.ads() == null || res.ads().isEmpty()
                                || res.ads().size() != 20) {
                            NearbyAppStats.reportLoad(false, "5");
                        }

                        NearbyLogger.logEvent("launcher_folder_nearby",
                                "isnew", "0", "showapp", "0", "seq", "0",
                                "get", "", "roll", "1", "posid", posId, "data", "0");
                    }

                    @Override
                    public void onStart() {
                        // onStart sets the in-flight flag through the same posting as the result
                        // handlers, so the flag is cleared after it was set.
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                folderInfo.setExpanded(true);
                            }
                        });

                        NearbyAppStats.reportLoad(false, "3");
                    }

                    @Override
                    public void onFailure(MarketResponse res, final String posId) {
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                folderInfo.setExpanded(false);
                                notifyAdsEmpty(folderInfo.findFolder());
                            }
                        });
                        NearbyAppStats.reportLoad(false, "4");
                        NearbyLogger.logEvent("launcher_folder_nearby",
                                "isnew", "0", "showapp", "0", "seq", "0",
                                "get", "", "roll", "2", "posid", posId, "data", "0");
                    }
                });
            }
        });
    }

    private void scheduleAdRetry(final int index, final FolderInfo folderInfo) {

        // Fetches again after 400 ms, but only if the same page is still current.
        long delay = 400L;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(index != folderPager.getCurrentItem()){
                    return;
                }
                if(launcher != null) {
                    folderInfo.setExpanded(true);
                    fetchAds(folderInfo);
                }
            }
        }, delay);
    }

    public void setFolderExpanded(boolean toExpand) {
        // Fades the overlay view over 300 ms. It does nothing when the overlay is already in the
        // requested state. Hiding leaves it INVISIBLE, not GONE.
        GLView shadowView = launcher.getOverlayView();

        if (toExpand) {
            if (shadowView.getVisibility() == GLView.VISIBLE) {
                return;
            }
        } else if (shadowView.getVisibility() != GLView.VISIBLE) {
            return;
        }

        float from = toExpand ? 0.0f : 1.0f;
        float to = toExpand ? 1.0f : 0.0f;

        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(300L);
        shadowView.setAnimation(animation);
        shadowView.setVisibility(toExpand ? GLView.VISIBLE : GLView.INVISIBLE);
    }

    public void setCurrentLayoutAlpha(boolean shouldDim) {
        FolderLayout fl = folderAdapter.getLayout(folderPager.getCurrentItem());
        if (null != fl) {
            // Dimmed pages use alpha 0.3. resetLayoutAlpha sets them back to 1 when they become
            // current.
            fl.setAlpha(shouldDim? 0.3f : 1f);
        }
    }

    /**
     * 设置是否可以打开文件夹。
     * @param enabled 是否允许打开。
     */
    public void setAllowOpen(boolean enabled) {
        allowOpen = enabled;
    }

    /**
     * 获取当前的文件夹信息。
     * @return 当前的文件夹信息。
     */
    public FolderInfo getCurrentFolderInfo() {
        int currentPage = folderPager.getCurrentItem();
        // Returns null for a pager position outside the adapter's range, such as -1 with no pages.
        if (currentPage < 0 || currentPage >= folderAdapter.getCount()) {
            return null;
        }
        Folder folder = folderAdapter.getFolder(currentPage);
        if (null == folder) {
            return null;
        }
        return folder.getInfo();
    }

    /**
     * 清除所有文件夹。
     */
    public void clearFolders() {
        if (!folders.isEmpty()) {
            // While folders are open, the current page's folder loses its drop target before the
            // list is emptied. Clearing the hide folder runs even when the list was already empty.
            if (folderOpening) {
                int currentPage = folderPager.getCurrentItem();
                Folder folder = folders.get(currentPage);
                launcher.removeDropTarget((DropTarget) folder);
            }
            folders.clear();
            refreshFolderPages();
            Logger2.logRemote("FolderController", "clear folders");
        }
        clearHideFolder();
    }

    public List<Folder> getFolders() {
        return folders;
    }

    /**
     * 查找文件夹内的快捷图标。
     * @param info 快捷方式数据。
     * @return 快捷图标。
     */
    public GLView findCustomView(ItemInfo info) {
        // Returns the first item view in page order whose tag matches info, or null.
        int count = folderAdapter.getCount();
        for (int i = 0; i < count; i++) {
            Folder folder = folderAdapter.getFolder(i);
            int childCount = folder.getItemViewCount();
            for (int j = 0; j < childCount; j++) {
                GLView view = folder.getItemViewAt(j);
                if (BaseShortcutInfo.matchesTag(info, view)) {
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * 添加页面切换通知回调。
     * @param listener 页面切换通知回调。
     */
    public void addPageListener(GLViewPager.OnPageChangeListener listener) {
        pageListeners.add(listener);
    }

    /**
     * 移除页面切换通知回调。
     * @param listener 页面切换通知回调。
     */
    public void removePageListener(GLViewPager.OnPageChangeListener listener) {
        pageListeners.remove(listener);
    }

    /**
     * 添加文件夹事件通知回调。
     * @param listener 文件夹事件通知回调。
     */
    public void addWindchimeListener(LauncherEventListener.FolderListener listener) {
        // Duplicate folder listeners are ignored, so each one hears an event once.
        if (!windchimeListeners.contains(listener)) {
            windchimeListeners.add(listener);
        }
    }

    /**
     * 移除文件夹事件通知回调。
     * @param listener 文件夹事件通知回调。
     */
    public void removeWindchimeListener(LauncherEventListener.FolderListener listener) {
        windchimeListeners.remove(listener);
    }

    public void setLayoutListener(FolderLayoutListener listener, int index) {
        // Only slots 0 and 1 exist. Other indexes are ignored. Passing null empties a slot.
        if (index < 0 || index >= layoutListeners.length) {
            return;
        }

        layoutListeners[index] = listener;
    }

    public void setStateListener(FolderStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public ArrayList<ShortcutAndWidgetContainer> getContainers() {
        // A new list is built on each call, skipping pages without a folder or container.
        ArrayList<ShortcutAndWidgetContainer> containers = new ArrayList<ShortcutAndWidgetContainer>();
        int count = folderAdapter.getCount();
        for (int i = 0;i < count; i++) {
            Folder folder = folderAdapter.getFolder(i);
            if (folder == null || folder.getContainer() == null) {
                continue;
            }

            containers.add(folder.getContainer());
        }

        return containers;
    }

    public ShortcutAndWidgetContainer getOpenFolderContainer() {
        // Returns the hide folder's container, the same as getHideFolderContainer, or null when
        // there is no hide folder.
        return (hideFolder != null) ? hideFolder.getContainer() : null;
    }

    public ShortcutAndWidgetContainer getHideFolderContainer() {
        return (hideFolder != null) ? hideFolder.getContainer() : null;
    }

    private void reportCustomItemsClosed() {
        int page = folderPager.getCurrentItem();
        Folder folder = folderAdapter.getFolder(page);
        if (null == folder) {
            return;
        }

        FolderInfo info = folder.getInfo();
        // Reports closed items only for a folder in the custom category with at least one item.
        // Non-BaseShortcutInfo items are skipped.
        if (!AppEntry.CUSTOM_CATEGORY.equals(info.category)) {
            return;
        }

        if (null == info.items
                || info.items.size() == 0) {
            return;
        }

        for (ShortcutInfo shortcutInfo : info.items) {
            if (shortcutInfo instanceof BaseShortcutInfo) {
                NearbyAppStats.reportClosed((BaseShortcutInfo)shortcutInfo);
            }
        }
    }

    private void reportCustomItemsShown(FolderInfo info) {
        if (!AppEntry.CUSTOM_CATEGORY.equals(info.category)) {
            return;
        }

        if (null == info.items
                || info.items.size() == 0) {
            return;
        }

        for (ShortcutInfo shortcutInfo : info.items) {
            if (shortcutInfo instanceof BaseShortcutInfo) {
                NearbyAppStats.reportShown((BaseShortcutInfo)shortcutInfo);
            }
        }
    }

    void refreshLauncherState() {
        launcher.updateState();
    }

    /**
     * 将文件夹添加到待侦听集合中。
     * @param folder 文件夹。
     */
    public void addToDeferred(Folder folder) {
        // The folder is added first and taken off again if its info is null, the item counts
        // differ, or no cell layout is found. Only a valid folder has its view removed and stays
        // deferred.
        if (!deferredFolders.contains(folder)) {
            deferredFolders.add(folder);
        }

        FolderInfo info = folder.getInfo();
        if (info == null) {
            deferredFolders.remove(folder);
            return;
        }

        if (info.getItems().size() != folder.getItemCount()) {
            deferredFolders.remove(folder);
            return;
        }

        CellLayout layout = launcher.getCellLayout(info.container, info.screenId);
        if (layout != null) {
            layout.removeView(folder.getFolderView());
        } else {
            deferredFolders.remove(folder);
        }
    }

    /**
     * 将文件夹放置到指定位置。
     */
    public void placeFolder(CellLayout cellLayout, Folder folder) {
        // Only a deferred folder's view is put back, at its stored cell and span. The folder is
        // always taken off the deferred list.
        if (deferredFolders.contains(folder)) {
            FolderInfo info = folder.getInfo();
            cellLayout.addViewToCellLayout(folder.getFolderView(), -1, (int) info.id,
                    new CellLayout.LayoutParams(info.cellX, info.cellY, info.spanX, info.spanY), true);
        }
        deferredFolders.remove(folder);
    }

    public void restoreFolder(Folder folder) {
        // Like placeFolder, but the view goes back through the launcher's workspace instead of a
        // given cell layout.
        if (deferredFolders.contains(folder)) {
            FolderInfo info = folder.getInfo();
            launcher.addFolderToWorkspace(folder.getFolderView(), info);
        }
        deferredFolders.remove(folder);
    }

    public PageEffect getFolderTheme() {
        return folderPager.getThemeBackground();
    }

    public void setFolderTheme(PageEffect theme) {
        folderPager.setThemeBackground(theme);
    }

    private void clearHideFolder() {
        if (hideFolder != null) {
            launcher.removeDropTarget((DropTarget) hideFolder);
            hideFolder = null;
        }
    }

    public void openHideFolder(FolderInfo hideinfo) {
        // Any earlier hide folder loses its drop target before a new one is built with the layout
        // margin as side padding.
        clearHideFolder();

        hideFolder = Folder.create(launcher);
        hideFolder.initializeAsHide();

        LayoutConfig layoutConfig = LauncherHolder.getInstance().getSettings().getLayoutConfig();

        hideFolder.setPadding(layoutConfig.margin, 0, layoutConfig.margin, 0);
        hideFolder.setBadgeCache(launcher.getBadgeCache());

        hideFolder.setFolderInfo(hideinfo);
    }

    public Folder getHideFolder() {
        return hideFolder;
    }

    private void clearAuxFolder() {
        if (auxFolder != null) {
            launcher.removeDropTarget((DropTarget) auxFolder);
            auxFolder = null;
        }
    }

    public void openAuxFolder(FolderInfo auxinfo) {
        // Same build steps as openHideFolder, for the aux folder.
        clearAuxFolder();

        auxFolder = Folder.create(launcher);
        auxFolder.initializeAsAux();

        LayoutConfig layoutConfig = LauncherHolder.getInstance().getSettings().getLayoutConfig();

        auxFolder.setPadding(layoutConfig.margin, 0, layoutConfig.margin, 0);
        auxFolder.setBadgeCache(launcher.getBadgeCache());

        auxFolder.setFolderInfo(auxinfo);
    }

    public Folder getAuxFolder() {
        return auxFolder;
    }

    public void selectFolder(int pos) {
        // The preview needs at least two pages. Otherwise the queue stops and a toast explains
        // why.
        if (folderAdapter == null
                || folderAdapter.getCount() <= 1) {
            EffectQueue.getInstance().requestStop();
            Toast.makeText(launcher, R.string.effects_folder_tips, Toast.LENGTH_LONG).show();
            return;
        }
        folderPager.setPreviewMode(true);
        // Effects are switched off before opening, so openFolderInternal skips its switch effect
        // while the preview runs.
        EffectManager.getInstance().setEnabled(false);

        // Opens the first page's folder view, code 1. The steps below run at 800, 1900 and 2900 ms
        // after this.
        openFolderFromIcon(folderAdapter.getFolder(0).getFolderView());

        // 预览效果：向后翻一页，再翻回，最后关闭文件夹
        ThreadManager.postDelayed(0, new Runnable() {
            @Override
            public void run() {
                // The preview stops if the folders were closed or the container hidden in the
                // meantime.
                if (!isFolderOpen() || !isContainerVisible()) {
                    EffectQueue.getInstance().requestStop();
                    return;
                }
                setOpenWay(8);
                // Code 8 makes onPageSelected take the themed slow move and skip ads for this
                // change.
                folderPager.setCurrentItem(folderPager.getCurrentItem() + 1, true);
                ThreadManager.postDelayed(0, new Runnable() {
                    @Override
                    public void run() {
                        if (!isFolderOpen() || !isContainerVisible()) {
                            EffectQueue.getInstance().requestStop();
                            return;
                        }
                        setOpenWay(8);
                        folderPager.setCurrentItem(folderPager.getCurrentItem() - 1, true);
                        ThreadManager.postDelayed(0, new Runnable() {
                            @Override
                            public void run() {
                                // Closes with AlphaAnimate, because false was passed, and turns
                                // preview mode off after the close.
                                setFolderVisibleWithCallback(false, new Runnable() {
                                    @Override
                                    public void run() {
                                        ThreadManager.post(0, new Runnable() {
                                            @Override
                                            public void run() {
                                                folderPager.setPreviewMode(false);
                                                EffectQueue.getInstance().requestStop();
                                            }
                                        });
                                    }
                                }, null);
                            }
                        }, 1000L);
                    }
                }, 1100L);
            }
        }, 800L);
    }

    private void dispatchFolderLayout(int pos) {
        // Workspace scrolling is turned off on the last page; the folders' closing turns it back on.
        if (pos == folders.size() - 1) {
            // With 4 folders only position 3 meets the test.
            launcher.getWorkspace().setScrollable(false);
        }
    }

    /** The setting "show more apps" (the folders' recommendations) changed: off, they go at once. */
    public void setShowMoreApps(boolean show) {
        // Turning the setting on does nothing here. Ads come back on the next open or load.
        if (!show) {
            hideAdLayout();
            clearAllAds();
        }
    }

    /** Deactivated (a screen opens over the launcher), the folders close at once. */
    public void setActive(boolean active) {
        // Closes at once with TransitionType.None, which goes through the hide path even if an
        // effect is pending.
        if (!active && isContainerVisible()) {
            setFolderVisibleWithAnimType(TransitionType.None, null, null);
        }
    }

    /** The bar under the folders (titles and their buttons). */
    public GLView getNavigationBar() {
        return indicator;
    }

    public GLView getDropTargetBar() {
        return launcher.getDropTargetBar();
    }

    /** While the folder menu is open the page under it is dimmed. */
    public void setHeaderAnimated(boolean animated) {
        // true dims the current page to 0.3 and false restores it.
        setCurrentLayoutAlpha(animated);
    }

    public FolderPagerCustomView getIndicator() {
        return indicator;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setAnimating(boolean value) {
        this.animating = value;
    }

    public int getCurrentPage() {
        FolderViewPager pager = this.folderPager;
        if (pager != null) {
            return pager.getCurrentItem();
        } else {
            return -1;
        }
    }

    private void discardAds() {
        if (null != adLayoutManager) {
            // Preloading stops once the delay counter is above 5.
            if (AdDelayConfig.getInstance().getDelayCount() > 5) {
                return;
            }

            adLayoutManager.preloadAd();
        }
    }

    /**
     * The task is built once. Later calls keep the first delay and only reschedule. Its task adds
     * one to the delay counter while an ad manager exists, and 3,600,000 ms (one hour) is passed
     * as its last argument.
     */
    private void loadAdTimer(long runnableDelay) {
        if(null == adTimer) {
            adTimer = new DelayedAdTask(new Runnable() {
                @Override
                public void run() {
                    if(null != adLayoutManager) {
                        AdDelayConfig.getInstance().increaseCount();
                    }
                }
            }, runnableDelay, 3600000L);
        }
        adTimer.schedule();
    }

    private void releaseAds() {
        // The ad window is removed and released only when attached, but the launcher is always
        // told to drop the manager. Pull views also lose their ad state listener.
        if (adLayoutManager != null) {
            if (adLayoutManager.getParent() != null) {
                adLayoutManager.removeAdWindow();
                adLayoutManager.release();
            }
            launcher.onAdLayoutDetached();
            launcher.setAdLayoutManager((AdLayoutManager) null);
            adLayoutManager = null;
        }

        if(null != adTimer) {
            adTimer.cancel();
            adTimer = null;
        }

        FolderPagerAdapter adapter = folderAdapter;
        if (adapter != null) {
            int len = adapter.getCount();
            for (int i=0; i<len; i++) {
                FolderLayout layout = adapter.getLayout(i);
                if (layout == null) {
                    continue;
                }

                PullToRefreshScrollView prsView = layout.getPullToRefreshView();
                if (prsView == null) {
                    continue;
                }

                prsView.setAdStateListener((AdStateListener) null);
            }
        }
    }

    private void initAdLayout(final boolean autoShow) {
        // Does nothing when a manager exists. Otherwise it builds one, preloads, starts the timer
        // after 300,000 ms (five minutes) and schedules showAdTask.
        if(null == adLayoutManager) {
            adLayoutManager = new AdLayoutManager(launcher);
            ThreadManager.postDelayed(6, new Runnable() {
                @Override
                public void run() {
                    if (null != adLayoutManager) {
                        adLayoutManager.loadWallpaperBlur();
                    }
                }
            }, 0L);

            launcher.setAdLayoutManager(adLayoutManager);
            launcher.onAdLayoutAttached();
            adLayoutManager.preloadAd();

            ThreadUtils.postDelayed(new Runnable() {

                @Override
                public void run() {
                    loadAdTimer(0L);
                }
            }, 300000L);

            if(null == adLayoutManager.getParent()) {
                if(autoShow) {
                    // autoShow sets the one-shot flag, so the open that follows does not schedule
                    // showAdTask a second time.
                    this.skipNextAdLoad = true;
                }
                if(AdDelayConfig.getInstance().getDelayCount() > 0) {
                    ThreadManager.postDelayed(0, showAdTask, 100);
                } else {
                    ThreadManager.postDelayed(0, showAdTask, 1000);
                }
            }
        }
    }

    public void showAdLayout() {
        FolderInfo folderInfo = getCurrentFolderInfo();
        // Makes the ad layout visible for an eligible current folder, unless a drag runs or the
        // guide is shown.
        if (isAdEnabled() && AdTimeUtil.isAdSwitchOn() && adLayoutManager != null && folderInfo != null
                && !TextUtils.equals(folderInfo.category, AppEntry.CUSTOM_CATEGORY)) {
            if (!DropTargetManager.getInstance().isDragging() && !guideView.isShown()) {
                adLayoutManager.setVisibility(View.VISIBLE);
            }
        }
    }


    public void showAdLayoutWithAd() {
        FolderInfo folderInfo = getCurrentFolderInfo();
        if (isAdEnabled() && AdTimeUtil.isAdSwitchOn() && adLayoutManager != null && folderInfo != null
                && !TextUtils.equals(folderInfo.category, AppEntry.CUSTOM_CATEGORY)) {
            if (!DropTargetManager.getInstance().isDragging() && !guideView.isShown()) {
                adLayoutManager.setVisibility(View.VISIBLE);
                // Unlike showAdLayout, a detached ad window is shown at once rather than only made
                // visible.
                if(null == adLayoutManager.getParent()) {
                    adLayoutManager.showAdLayout();
                }
            }
        }
    }

    public void hideAdLayout() {
        if(null != adLayoutManager) {
            adLayoutManager.setVisibility(View.GONE);
        }
    }

    public void reportAdExposure() {
        UserBehaviorManager.getInstance(launcher).report(false,"launcher_file_ads",
                "uptime2", AdTimeUtil.getUptime2(), "isnew", "0",
                "res", "0", "active", "5", "filetype", "0");
    }

    @Override
    public void onDragStart(DropTargetManager.DragResult result) {
        // For source 2, folder items animate in with a start delay equal to the source value, 2,
        // and the container stops taking clicks until onDragEnd.
        if (result.getSource() == 2) {
            setBubblesState(true, result.getSource());
            if (folderContainer != null){
                folderContainer.setClickable(false);
            }
        }
    }

    @Override
    public void onDragEnd(DropTargetManager.DragResult result) {
        if (result.getSource() == 2) {
            setBubblesState(false, result.getSource());
            if (folderContainer != null){
                folderContainer.setClickable(true);
            }
        }
    }

    public List<Folder> getDeferredFolders() {
        return deferredFolders;
    }

    public void scrollToFolder(Folder fldr) {
        // A folder not in the list gives -1, which is passed to setCurrentItem unchanged.
        int position = folders.indexOf(fldr);
        folderPager.setCurrentItem(position, false);
    }

    @Override
    public void onItemAdded(DragSource source, ItemInfo.ItemDragInfo item) {

    }

    @Override
    public void onItemRemoved(DragSource source, ItemInfo.ItemDragInfo item) {

    }
}
