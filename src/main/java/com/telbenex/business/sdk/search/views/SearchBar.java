/*
 * Search bar view that shows a rotating trending keyword as its hint, plays a short ripple when
 * tapped, and then opens the search screen through a controller taken from the SDK manager.
 * Trending words arrive through the asynchronous callback in loadTrendingData or through
 * setTrendingSearchData. Each time a word is shown, hotKeyIndex advances and is saved through the
 * SDK holder, so the rotation resumes where it stopped. A tap runs the wave animator, whose end
 * calls startSearchFrom; that pre-shows the controller and shows it once search engines are
 * loaded. The inner HotKeyPager pages through the separate hot-word list, wrapping around, and
 * reloads the lists once their expiry time has passed.
 */
package com.telbenex.business.sdk.search.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.business.sdk.BusinessSdkManager;
import com.telbenex.business.sdk.R;
import com.telbenex.business.sdk.SearchSdk;
import com.telbenex.business.sdk.TrendingProvider;
import com.telbenex.business.sdk.refresh.RefreshManager;
import com.telbenex.business.sdk.search.SearchEventListener;
import com.telbenex.business.sdk.search.SearchReporter;
import com.telbenex.business.sdk.search.model.SearchEngine;
import com.telbenex.business.sdk.search.model.TrendingSearchData;
import com.telbenex.business.sdk.search.model.TrendingSearchManager;
import com.telbenex.business.sdk.ui.IconLoader;
import com.telbenex.business.sdk.ui.MainSearchView;
import com.telbenex.business.sdk.ui.SearchBarView;
import com.telbenex.business.sdk.utils.EventDispatcher;
import com.telbenex.business.sdk.utils.SearchDataCallback;
import com.cmcm.launcher.utils.ThreadUtils;
import com.telbenex.business.sdk.utils.ViewBackgroundUtils;
import com.telbenex.business.sdk.wrapper.SdkHolder;
import com.telbenex.business.sdk.wrapper.SdkLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Listens to its own clicks and long clicks (wired in applyConfig) and to the search button
 * container; hint text changes fade out and back in, driven by flags that data loads and focus
 * events set.
 */
public class SearchBar extends SearchBarView implements View.OnClickListener,
        View.OnLongClickListener, ISearchBar {

    /**
     * Becomes true once any trending word has been put in the hint; onClick needs it before it
     * runs the direct guide search from the button.
     */
    private boolean hasHotKeyShown = false;
    private View editLayout;
    private TextView searchTextEdit;
    private View searchButtonContainer;
    private ImageView searchIcon;
    private SearchEventListener eventListener;
    private CustomLongClickListener longClickListener;
    private SearchNavigator navigator;

    private ValueAnimator waveAnimator;
    private ValueAnimator tipsFadeOutAnimator;
    private ValueAnimator tipsFadeInAnimator;
    private ObjectAnimator tipsShowAnimator;

    /**
     * Static, so the value is shared by every SearchBar instance; setVisibility turns any request
     * into GONE while this is false.
     */
    private static boolean barEnabled = true;
    /**
     * Tracks whether eventCallback is currently added to EventDispatcher, so detaching or
     * disabling removes it only when it was added.
     */
    private boolean listenerRegistered;
    private EventDispatcher.EventListener2 eventCallback;
    /**
     * The wave animator and its listener are built once, so the end listener reads the trigger of
     * the latest tap from this field rather than from a parameter.
     */
    private SearchDataCallback lastTrigger;
    private SearchBarWaveView waveView;

    /**
     * Armed after a load that changed the hint; onWindowFocusChanged starts the fade only when
     * this and refreshOnFocus are both true.
     */
    private boolean pendingFocusRefresh;

    /**
     * 当前的热搜词指针
     */
    private int hotKeyIndex;

    /**
     * 热词数据
     */
    private List<TrendingSearchData> hotSearchData = new ArrayList<TrendingSearchData>();

    /***
     * 默认的提示词
     */
    private String defaultHint = "";

    /**
     * Text used both as the visible hint and as the query; it equals defaultHint whenever no
     * trending item is current.
     */
    private String currentHint;

    /**
     * 当前的搜索词热词
     */
    private TrendingProvider.TrendingItem currentHotKey;

    /**
     * 用startSearch触发搜索时传入的热词
     */
    private TrendingProvider.TrendingItem pendingHotKey;

    /**
     * 热词分页显示的指针
     */
    private HotKeyPager hotKeyPager = new HotKeyPager();

    private long trendingTimestamp;
    /**
     * 当前搜索热度展示的过期时间戳
     */
    private long trendingExpireTime;

    /**
     * 上次刷新热词的日期
     */
    private String lastSearchDate = null;

    /**
     * 热词刷新的触发次数
     */
    private int refreshCount;

    /**
     * Day key in yyyyMMdd form; refreshHotKeys compares it with lastSearchDate to tell whether the
     * last refresh happened today.
     */
    private SimpleDateFormat dateFormat;

    /**
     * defaultHint must be set here because setCurrentTrendingData(null) falls back to it for
     * currentHint.
     */
    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultHint = IconLoader.getDefaultKeyword();
    }

    /**
     * The listener sees every touch before normal dispatch, including touches a child goes on to
     * consume; its result does not change dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (eventListener != null) {
            eventListener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setEventListener(SearchEventListener listener) {
        this.eventListener = listener;
    }

    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    /**
     * Children are looked up first because applyStyle and applyConfig use them; the paddings are
     * read before applyStyle because it applies them to the edit layout.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        editLayout = findViewById(R.id.search_edit_layout);
        searchTextEdit = (TextView) findViewById(R.id.search_edit_tips);
        searchButtonContainer = findViewById(R.id.search_btn_container);
        searchIcon = (ImageView) findViewById(R.id.search_icon);

        paddingLeft = getResources().getDimensionPixelSize(R.dimen.search_bar_padding_left);
        paddingTop = getResources().getDimensionPixelSize(R.dimen.search_bar_padding_top);
        paddingRight = getResources().getDimensionPixelSize(R.dimen.search_bar_padding_right);
        paddingBottom = getResources().getDimensionPixelSize(R.dimen.search_bar_padding_bottom);
        dateFormat = new SimpleDateFormat("yyyyMMdd");
        listenerRegistered = false;
        suppressRefresh = false;
        // Restores the saved day of the last refresh, so refreshHotKeys can tell a new day apart
        // from a repeat on the same day.
        lastSearchDate = SdkHolder.getInstance().getSdk().getSearchLastDate();

        applyStyle();
        // Outside launcher mode, applyConfig runs right away; it forces barEnabled to false, so
        // the bar ends up hidden.
        if (!BusinessSdkManager.launcherMode) {
            applyConfig(null, false);
        }
    }

    /**
     * Set when the bar is enabled, so that maybeStartTipsFade fades in the first loaded hint once.
     */
    private boolean needsRefresh;
    private boolean dataComplete;
    /**
     * When true, the rotation continues from the saved index and wraps past the end; when false,
     * it restarts at 0 on each pick.
     */
    private boolean loopHotKeys;
    /**
     * When true, both maybeStartTipsFade and the dispatcher callback do nothing, so hint fades and
     * event-driven reloads are off.
     */
    private boolean suppressRefresh;

    /**
     * Wires the click listeners, works out the enabled state (the stored SDK setting, forced to
     * false outside launcher mode), resets the refresh counter, restores the saved rotation index
     * and resets the hint to the default text.
     */
    public void applyConfig(SearchSdk settings, boolean disabled) {
        suppressRefresh = disabled;
        setOnClickListener(this);
        setOnLongClickListener(this);
        searchButtonContainer.setOnClickListener(this);
        barEnabled = SdkHolder.getInstance().getSdk().isSearchBarShown();
        if (!BusinessSdkManager.launcherMode) {
            barEnabled = false;
        }
        setBarEnabled(barEnabled);

        refreshCount = 0;
        hotKeyIndex = SdkHolder.getInstance().getSdk().getSearchBarTrendIndex();
        setCurrentTrendingData(null);
    }

    /**
     * Looks in order at the hot key passed to startSearch, then the current hint item, then a
     * linear scan of trendingData; the first exact text match wins and null means no match. The
     * casts assume the items are TrendingSearchData.
     */
    @Override
    public TrendingSearchData getTrendingSearchData(String word) {
        if (pendingHotKey != null && pendingHotKey.getText().equals(word)) {
            return (TrendingSearchData) pendingHotKey;
        }
        if (currentHotKey != null && currentHotKey.getText().equals(word)) {
            return (TrendingSearchData) currentHotKey;
        }

        if (trendingData != null) {
            for (TrendingSearchData data : trendingData) {
                if (data.getText().equals(word)) {
                    return data;
                }
            }
        }
        return null;
    }


    /**
     * Forwards to whichever controller getSearchController finds; when there is none, nothing
     * happens.
     */
    public void setSearchBtnShown(boolean shown) {
        SearchController searchController = getSearchController();
        if (searchController != null) {
            searchController.setSearchBtnShown(shown);
        }
    }

    /**
     * A tap on the button container runs a direct guide search only while a real trending word is
     * shown (not empty and not the default hint). It reports that search when trending is enabled,
     * and then still opens the search screen. A tap anywhere else goes through the wave animation
     * first.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_btn_container) {
            if (eventListener != null && !eventListener.canSearch(currentHint)) {
                return;
            }

            if (hasHotKeyShown && !TextUtils.isEmpty(currentHint) && !currentHint.equals(defaultHint)) {
                SearchController searchController = getSearchController();
                if (searchController != null) {
                    TrendingSearchData showingSearchData = getShowingTrendingSearchData();

                    // The subtitle of the item currently on display is sent along with the hint;
                    // when no item is on display, an empty string is sent instead.
                    searchController.search(
                            !defaultHint.equals(currentHint) && null != showingSearchData
                                    ? showingSearchData.getSubtitle() : "",
                            currentHint,
                            SearchController.SearchSource.search_bar_guide);

                    if (TrendingSearchManager.getInstance().isEnabled()) {
                        SearchReporter.report("101", -1, showingSearchData);
                    }
                }
            }

            // search button
            startSearchFrom(SearchDataCallback.from_seach_btn_click);
        } else {
            // The search does not start here; setLoadCallback plays the ripple and calls
            // startSearchFrom when it ends.
            if (eventListener != null && !eventListener.canHandleClick()) {
                return;
            }
            // search bar
            setLoadCallback(SearchDataCallback.from_click);
        }
    }

    @Override
    public void refreshData() {
        if (eventListener != null) {
            eventListener.onRefresh();
        }
    }

    public interface CustomLongClickListener {
        boolean onCustomLongClick();
    }

    public void setCustomOnLongClickLisenter(CustomLongClickListener listener) {
        longClickListener = listener;
    }

    /**
     * Returns false when the listener vetoes or no custom handler is set. This leaves the press
     * unconsumed, so Android can still deliver a normal click on release.
     */
    @Override
    public boolean onLongClick(View v) {
        if (eventListener != null && !eventListener.canLongClick()) {
            return false;
        }
        if (longClickListener != null) {
            return longClickListener.onCustomLongClick();
        }
        return false;
    }

    /**
     * Prefers the search manager's main view and falls back to the host's search view; both are
     * cast to SearchController, and the result is null when both are missing.
     */
    public SearchController getSearchController() {
        SearchController controller = (SearchController) BusinessSdkManager
                .getInstance().getSearchManager().getMainView();
        return controller == null ? (SearchController) BusinessSdkManager.getInstance()
                .getSearchHost().getSearchView() : controller;
    }

    public void startSearchFrom(SearchDataCallback trigger) {
        startSearch(trigger, null);
    }

    /**
     * Gives an empty string while the default hint is showing, so callers get only real trending
     * words.
     */
    public String getHotKeyTips() {
        return currentHint.equals(defaultHint) ? "" : currentHint;
    }

    /**
     * The refresh requests are made before any check, so they happen even when the method returns
     * early. If search is already showing or the main view is animating, it only stops the ripple,
     * so a second tap cannot open search twice. pendingHotKey is stored first, so
     * getTrendingSearchData can find the word the caller passed.
     */
    public void startSearch(SearchDataCallback trigger, TrendingProvider.TrendingItem hotKey) {
        RefreshManager.getInstance().requestRefresh(4, true);
        RefreshManager.getInstance().requestRefresh(3, true);

        MainSearchView mainSearchView = BusinessSdkManager.getInstance().getSearchManager().getMainView();
        if (isSearchShowing() || (mainSearchView != null && mainSearchView.isAnimating())) {
            getSearchBarWaveView().stopWave();

            return;
        }
        pendingHotKey = hotKey;

        if (eventListener != null) {
            eventListener.onSearchStart();
        }

        final SearchController searchController = getSearchController();
        if (searchController == null) {
            return;
        }
        if (BusinessSdkManager.enabled) {
            SdkLogger.log(false, "launcher_search_begin", "result", "1", "ufrom", "0002", "target", "2000");
        }
        // An explicit hot key wins over the hint. For example, with currentHint "weather" and no
        // hot key, preShow gets "weather"; when the hint equals defaultHint or is empty, preShow
        // gets null, so the default text is never sent as a query.
        String queryWord;
        if (hotKey == null) {
            queryWord = this.currentHint;
        } else {
            queryWord = hotKey.getText();
        }
        if (!TextUtils.isEmpty(queryWord) && !queryWord.equals(defaultHint)) {
            searchController.preShow(trigger, queryWord);
        } else {
            searchController.preShow(trigger, null);
        }

        // The trigger is reported only when a trending word is current; reportSearchEvent then
        // narrows by trigger type.
        if (currentHotKey != null && TrendingSearchManager.getInstance().isEnabled()) {
            reportSearchEvent(trigger);
        }

        SearchEngineManager engineManager = SearchEngineManager.getInstance();
        // A new listener is built and registered on every call. When engines load, it posts to the
        // UI thread and returns early in launcher mode if the host callback reports it is
        // destroyed. Otherwise it shows the controller unless search is already up; the ripple is
        // stopped in both cases.
        hotKeyCallback = new SearchEngineManager.EnginesLoadListener() {
            @Override
            public void onEnginesLoaded(List<SearchEngine> engines) {
                ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                    @Override
                    public void run() {
                        if (BusinessSdkManager.launcherMode
                                && BusinessSdkManager.getInstance().getSdkCallback().isDestroyed()) {
                            return;
                        }
                        if (isSearchShowing()) {
                            getSearchBarWaveView().stopWave();
                        } else {
                            searchController.show();
                            getSearchBarWaveView().stopWave();
                        }
                    }
                });
            }
        };
        engineManager.registerTrendingView(hotKeyCallback);

        // The navigator runs only for fling and pull triggers, with or without the bar; taps and
        // button clicks never call it.
        if (navigator != null && ((trigger == SearchDataCallback.from_fling)
                || (trigger == SearchDataCallback.from_fling_without_bar)
                || (trigger == SearchDataCallback.from_pull)
                || (trigger == SearchDataCallback.from_pull_without_bar))) {
            navigator.navigate();
        }
    }

    /**
     * Holds the most recently registered engines listener; each startSearch call replaces it.
     */
    private SearchEngineManager.EnginesLoadListener hotKeyCallback;

    public TextView getSearchTextEdit() {
        return searchTextEdit;
    }

    public View getSearchEditLayout() {
        return editLayout;
    }

    public ImageView getSearchButton() {
        return searchIcon;
    }

    /**
     * ARGB constants: the text is white at 0xB2 alpha (about 70% opaque), and the shadow is black
     * at 0x66 alpha (about 40%).
     */
    private static final int TEXT_COLOR = 0xB2FFFFFF;
    private static final int SHADOW_COLOR = 0x66000000;

    /**
     * Sets the look of a fresh bar: translucent white hint text with a soft drop shadow, the white
     * rounded background with the padding read in onFinishInflate, and an icon with any tint
     * removed.
     */
    private void applyStyle() {
        if (searchTextEdit != null) {
            searchTextEdit.setTextColor(TEXT_COLOR);
            searchTextEdit.setShadowLayer(2, 0, 1, SHADOW_COLOR);
        }

        if (editLayout != null) {
            editLayout.setBackgroundResource(R.drawable.search_bar_bg_white);
            editLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }

        if (searchIcon != null) {
            searchIcon.clearColorFilter();
        }
    }

    /**
     * Because of this override, no caller can make a disabled bar visible; setBarEnabled(true)
     * sets barEnabled before it calls this.
     */
    @Override
    public void setVisibility(int visibility) {
        if (!barEnabled) {
            visibility = View.GONE;
        }
        super.setVisibility(visibility);
    }

    /**
     * Fades only the edit layout's alpha over 300 ms; the bar's own visibility stays the same, and
     * a disabled bar ignores the call.
     */
    public void setTempVisible(boolean visible) {
        if (!barEnabled) {
            return;
        }

        ObjectAnimator alphaAnimation;
        if (visible) {
            alphaAnimation = ObjectAnimator.ofFloat(editLayout, "alpha", 0, 1);
        } else {
            alphaAnimation = ObjectAnimator.ofFloat(editLayout, "alpha", 1, 0);
        }
        alphaAnimation.setDuration(300);
        alphaAnimation.start();
    }

    /**
     * In launcher mode with a host callback present, passes the enabled flag to the host's
     * setActive; otherwise it does nothing.
     */
    private void setWorkspacePaddingTop(boolean resetPadding) {
        if (BusinessSdkManager.launcherMode && BusinessSdkManager.getInstance().getSdkCallback() != null) {
            BusinessSdkManager.getInstance().getSdkCallback().setActive(resetPadding);
        }
    }

    /**
     * Enabling shows the bar, adds the dispatcher callback for event 2 in launcher mode, posts a
     * first data load and sets needsRefresh so that load fades in. Disabling hides the bar,
     * removes the callback, clears both focus flags, and shifts the host up by the substitute bar
     * height with its offset set to 0. The final state is always saved to the SDK.
     */
    public void setBarEnabled(boolean enabled) {
        if (enabled) {
            barEnabled = true;
            setVisibility(View.VISIBLE);
            setWorkspacePaddingTop(enabled);

            // The callback is created once and reused, so the same object that was added can later
            // be removed in onDetachedFromWindow or on disable.
            if (eventCallback == null) {
                eventCallback = new EventDispatcher.EventListener2() {
                    @Override
                    public void onEvent(int eventId, Object arg1, Object arg2) {
                        // arg1 is read as a Boolean. True cancels any running hint fade. False, in
                        // launcher mode, arms refreshOnFocus and posts a reload, so the new hint
                        // fades in once the window regains focus.
                        if (eventId == 2) {
                            if (suppressRefresh) {
                                return;
                            }
                            if ((Boolean) arg1) {
                                cancelTipsAnimations();
                            } else {
                                if (BusinessSdkManager.launcherMode) {
                                    refreshOnFocus = true;
                                    ThreadUtils.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            TrendingSearchManager.getInstance().updateRefreshFlag(true);
                                            refreshHotKeys();
                                        }
                                    });
                                }
                            }
                        }
                    }

                };
            }
            if (BusinessSdkManager.launcherMode) {
                EventDispatcher.getInstance().addListener(2, eventCallback);
                listenerRegistered = true;
            }
            ThreadUtils.post(new Runnable() {

                @Override
                public void run() {
                    loadTrendingData(false);
                }
            });
            // Consumed by maybeStartTipsFade once the posted load delivers data.
            needsRefresh = true;
        } else {
            barEnabled = false;
            setVisibility(View.GONE);
            setWorkspacePaddingTop(enabled);

            if (eventCallback != null && listenerRegistered && BusinessSdkManager.launcherMode) {
                EventDispatcher.getInstance().removeListener(2, eventCallback);
                listenerRegistered = false;
            }
            refreshOnFocus = false;
            pendingFocusRefresh = false;
            int defaultHeight = getResources().getDimensionPixelSize(
                    R.dimen.search_bar_height_substitute);
            if (BusinessSdkManager.launcherMode) {
                BusinessSdkManager.getInstance().getSdkCallback()
                        .setTranslationOffset((float) -defaultHeight);
                BusinessSdkManager.getInstance().getSdkCallback().setOffset(0);
            }
        }
        SdkHolder.getInstance().getSdk().setSearchBarShown(barEnabled);
    }

    /**
     * False when there is no main view, so callers treat a missing view as search not showing.
     */
    public boolean isSearchShowing() {
        MainSearchView mainSearchView = BusinessSdkManager.getInstance()
                .getSearchManager().getMainView();
        if (mainSearchView != null) {
            return mainSearchView.isShowing();
        }
        return false;
    }

    /**
     * A ViewStub can only be inflated once and then leaves the hierarchy, so the wave view is
     * cached on the first call; every later call must use the cached view.
     */
    public SearchBarWaveView getSearchBarWaveView() {
        if (waveView == null) {
            waveView = (SearchBarWaveView) ((ViewStub) editLayout.findViewById(R.id.search_wave_stub)).inflate().findViewById(R.id.search_wave);
            waveView.setSearchBar(this);
        }
        return waveView;
    }

    /**
     * Hides the hint by alpha only; the text stays in place, and the fade-in in setOnlineMode
     * brings it back.
     */
    @Override
    public void showEmptyState() {
        searchTextEdit.setAlpha(0.0f);
    }

    /**
     * With trending off, the hint goes back to the default text. With data present, a refreshed
     * call continues from the saved index and wraps past the end, while any other call restarts at
     * 0. For example, with 5 words and an index of 5, a refreshed call shows word 0 and saves 1.
     * With trending on but no data, the hint is left as it is. The hint then fades in over 500 ms
     * in every case.
     */
    @Override
    public void setOnlineMode(boolean refreshed) {
        getSearchBarWaveView().stopWave();
        if (!SdkHolder.getInstance().getSdk().isTrendingEnabled()) {
            setCurrentTrendingData(null);
            searchTextEdit.setText(currentHint);

            cancelTipsAnimations();
        } else if (trendingData != null && trendingData.size() > 0) {
            if (refreshed) {
                if (hotKeyIndex >= trendingData.size()) {
                    hotKeyIndex = 0;
                }
            } else {
                hotKeyIndex = 0;
            }
            setCurrentTrendingData(trendingData.get(hotKeyIndex));

            searchTextEdit.setText(currentHint);
            hasHotKeyShown = true;
            showingIndex = hotKeyIndex;
            hotKeyIndex++;
            SdkHolder.getInstance().getSdk().setSearchBarTrendIndex(hotKeyIndex);

            cancelTipsAnimations();
        }

        // Built once and reused; the start listener sets alpha to 0, so every replay begins from
        // invisible even if an earlier run ended partway.
        if (tipsFadeInAnimator == null) {
            tipsFadeInAnimator = ValueAnimator.ofFloat(0, 1.0f);
            tipsFadeInAnimator.setDuration(500);
            tipsFadeInAnimator.setInterpolator(new DecelerateInterpolator());
            tipsFadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (Float) animation.getAnimatedValue();
                    searchTextEdit.setAlpha(fraction);
                }
            });
            tipsFadeInAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    searchTextEdit.setAlpha(0.0f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    searchTextEdit.setAlpha(1.0f);
                }
            });
        }
        tipsFadeInAnimator.start();
    }

    /**
     * Swaps the current item and derives currentHint from it. The exposure report is sent only
     * when the new text differs from the previous item's text, so showing the same word again is
     * not counted twice. It also needs trending to be enabled and the bar to be enabled.
     */
    private void setCurrentTrendingData(TrendingProvider.TrendingItem trendingData) {
        String lastTips = currentHotKey != null ? currentHotKey.getText() : "";
        currentHotKey = trendingData;
        currentHint = trendingData == null ? defaultHint : trendingData.getText();
        if (TrendingSearchManager.getInstance().isEnabled() && barEnabled) {
            if (trendingData != null && !TextUtils.isEmpty(trendingData.getText())
                    && !trendingData.getText().equals(lastTips)) {
                SearchReporter.report("100", (TrendingSearchData) trendingData, true);
            }
        }
    }

    public TrendingProvider.TrendingItem getCurrentHotKey() {
        return currentHotKey;
    }

    /**
     * A tap while the ripple is still expanding stops the ripple and is dropped. Otherwise the
     * trigger is recorded, and a 120 ms animator scales the wave radius from 0 to 1. The animator
     * starts the wave when it begins and calls startSearchFrom with the recorded trigger when it
     * ends.
     */
    @Override
    public void setLoadCallback(SearchDataCallback trigger) {
        /**
         * 如果烟花正在展示，则忽略本次点击
         */
        if (waveAnimator != null && waveAnimator.isRunning()) {
            getSearchBarWaveView().stopWave();
            return;
        }
        lastTrigger = trigger;

        if (waveAnimator == null) {
            waveAnimator = ValueAnimator.ofFloat(0, 1.0f);
            waveAnimator.setDuration(120);
            waveAnimator.setInterpolator(new DecelerateInterpolator());
            waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedFraction = (Float) animation.getAnimatedValue();
                    getSearchBarWaveView().setRadiusIncrementScale(animatedFraction);
                }
            });
            waveAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    startSearchFrom(lastTrigger);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    getSearchBarWaveView().startWave();
                }
            });
        }
        if (!waveAnimator.isRunning()) {
            waveAnimator.start();
        }
    }

    /**
     * Looks the hint view up by id on each call instead of using the cached field; the call is
     * ignored if the view is missing.
     */
    @Override
    public void setTextColor(int color) {
        TextView searchEdit = (TextView) findViewById(R.id.search_edit_tips);
        if (searchEdit != null) {
            searchEdit.setTextColor(color);
        }
    }

    /**
     * 刷新搜索框上的热词显示，每三次触发一次完整加载，并按日期决定是否复用已有数据
     */
    private void refreshHotKeys() {
        // Every third call forces a full load and restarts the count. The other calls reuse cached
        // data on the same day; on a new day they force a full load, restart the count and save
        // the date. The very first call, with no saved date, reuses cached data and records today.
        // For example, on one day, calls 1 and 2 reuse and call 3 reloads.
        String now = dateFormat.format(Calendar.getInstance().getTime());
        refreshCount++;
        if (refreshCount % 3 == 0) {
            if (refreshCount == 3) {
                refreshCount = 0;
            }
            loadTrendingData(false);
        } else {

            if (lastSearchDate != null) {
                /**
                 * 如果上次刷新的日期是当天，则复用本地或缓存的数据
                 */
                if (lastSearchDate.equals(now)) {
                    loadTrendingData(true);
                } else {
                    /**
                     * 否则，触发搜索热度的重新加载
                     */
                    lastSearchDate = now;
                    loadTrendingData(false);
                    refreshCount = 0;
                    SdkHolder.getInstance().getSdk().setSearchLastDate(lastSearchDate);
                }
            } else if (lastSearchDate == null) {
                loadTrendingData(true);
                lastSearchDate = now;
                SdkHolder.getInstance().getSdk().setSearchLastDate(lastSearchDate);
            }
        }
    }

    /**
     * When trending is enabled, the load runs asynchronously; meanwhile a placeholder is put in
     * the hint right away. That placeholder is the default hint when reusing cache, or otherwise a
     * greeting chosen by the hour of day. Successful results are applied on the posted runnable.
     */
    private void loadTrendingData(final boolean reuseCache) {
        if (SdkHolder.getInstance().getSdk().isTrendingEnabled()) {
            TrendingSearchManager.getInstance().loadDefaultTrendingWords(true,
                    new TrendingSearchManager.LoadCallback() {
                        @Override
                        public void onSuccess(final List<TrendingSearchData> trendingWords,
                                final List<TrendingSearchData> hotWords,
                                final boolean loop,
                                final boolean complete,
                                final long timestamp,
                                final long expired) {
                            ThreadUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    dataComplete = complete;
                                    loopHotKeys = loop;
                                    trendingTimestamp = timestamp;
                                    trendingExpireTime = expired;
                                    // The hot words replace the list or clear it; incomplete data
                                    // also moves the pager back to the start.
                                    if (hotWords != null && hotWords.size() != 0) {
                                        SearchBar.this.hotSearchData = hotWords;
                                    } else {
                                        hotSearchData.clear();
                                    }
                                    if (!dataComplete) {
                                        resetHotKeyPaging();
                                    }
                                    // The index is chosen as in setOnlineMode, but keyed on the
                                    // loop flag: with loop on, an index of 4 for 4 words wraps to
                                    // 0; with loop off, the rotation always starts at 0.
                                    // pendingFocusRefresh is armed so a later focus gain can fade
                                    // in the new word.
                                    if (trendingWords != null && trendingWords.size() != 0) {
                                        if (loop) {
                                            if (hotKeyIndex >= trendingWords.size()) {
                                                hotKeyIndex = 0;
                                            }
                                        } else {
                                            hotKeyIndex = 0;
                                        }
                                        setCurrentTrendingData(trendingWords.get(hotKeyIndex));
                                        showingIndex = hotKeyIndex;
                                        hotKeyIndex++;
                                        hasHotKeyShown = true;
                                        SdkHolder.getInstance().getSdk().setSearchBarTrendIndex(hotKeyIndex);
                                        //pendingFocusRefresh为false时，onWindowFocusChanged不触发refresh
                                        pendingFocusRefresh = true;
                                        maybeStartTipsFade();
                                        // Assigned after showingIndex is set;
                                        // getShowingTrendingSearchData reads this list with that
                                        // index, so both refer to the same list from here on.
                                        SearchBar.this.trendingData = trendingWords;
                                    } else {
                                        // With no words, a cache reuse keeps the placeholder and
                                        // disarms the focus fade. A full load puts the default
                                        // hint back and fades it in.
                                        if (reuseCache) {
                                            pendingFocusRefresh = false;
                                        } else {
                                            pendingFocusRefresh = true;
                                            setCurrentTrendingData(null);
                                            maybeStartTipsFade();
                                        }
                                        trendingData.clear();
                                    }
                                }
                            });
                        }

                        // Same handling as an empty result, except that trendingData keeps its
                        // previous contents.
                        @Override
                        public void onError(int errCode) {
                            if (reuseCache) {
                                pendingFocusRefresh = false;
                            } else {
                                pendingFocusRefresh = true;
                                setCurrentTrendingData(null);
                                maybeStartTipsFade();
                            }
                        }
                    });
        } else {
            setCurrentTrendingData(null);
        }

        if (reuseCache) {
            searchTextEdit.setText(defaultHint);
        } else {
            // Hour buckets: 0 to 5 night, 6 to 11 morning, 12 and 13 day, 14 to 17 afternoon, 18
            // to 23 evening. For example, hour 13 gives the day string and hour 14 the afternoon
            // string.
            int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            String text;
            if (currentHour < 6) {
                text = getResources().getString(R.string.search_bar_tips_night);
            } else if (currentHour < 12) {
                text = getResources().getString(R.string.search_bar_tips_morning);
            } else if (currentHour < 14) {
                text = getResources().getString(R.string.search_bar_tips_day);
            } else if (currentHour < 18) {
                text = getResources().getString(R.string.search_bar_tips_afternoon);
            } else {
                text = getResources().getString(R.string.search_bar_tips_evening);
            }
            searchTextEdit.setText(text);
        }
    }

    /**
     * Removing the dispatcher callback here stops events from reaching a detached view;
     * setBarEnabled(true) adds it again.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (eventCallback != null && listenerRegistered && BusinessSdkManager.launcherMode) {
            EventDispatcher.getInstance().removeListener(2, eventCallback);
            listenerRegistered = false;
        }
    }

    /**
     * Armed by the dispatcher callback when its flag is false; cleared by maybeStartTipsFade, by
     * onWindowFocusChanged and on disable.
     */
    private boolean refreshOnFocus;

    /**
     * The fade runs once when focus returns after an event-driven reload that armed
     * pendingFocusRefresh; both flags are cleared, so later focus changes do nothing until they
     * are armed again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (refreshOnFocus && hasWindowFocus && pendingFocusRefresh) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    startTipsFade();
                }
            });
            refreshOnFocus = false;
            pendingFocusRefresh = false;
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * After a 3 s delay, the hint fades out over 500 ms, the text is swapped to currentHint and
     * the fade-in starts. currentHint is read when the fade-out ends, so the newest word is shown
     * even if it changed during the delay.
     */
    private void startTipsFade() {
        // An Android animator calls onAnimationEnd when it is cancelled, so cancelling a running
        // fade here swaps the text and starts the fade-in before the fade-out starts over.
        if (tipsFadeOutAnimator != null && tipsFadeOutAnimator.isRunning()) {
            tipsFadeOutAnimator.cancel();
        }
        if (tipsFadeOutAnimator == null) {
            tipsFadeOutAnimator = ObjectAnimator.ofFloat(searchTextEdit, "alpha", 1, 0);
            tipsFadeOutAnimator.setStartDelay(3000);
            tipsFadeOutAnimator.setDuration(500);
            tipsFadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    searchTextEdit.setAlpha(1.0f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // 热词刷新
                    searchTextEdit.setText(currentHint);
                    SearchBar.this.fadeInTips();
                }
            });
        }
        tipsFadeOutAnimator.start();
    }

    /**
     * Drops alpha to 0 at once, waits 500 ms, then fades to fully visible over 500 ms; the
     * animator is built once and restarted on each call.
     */
    private void fadeInTips() {
        searchTextEdit.setAlpha(0);
        if (tipsShowAnimator == null) {
            tipsShowAnimator = ObjectAnimator.ofFloat(searchTextEdit, "alpha", 0, 1.0f);
            tipsShowAnimator.setDuration(500);
            tipsShowAnimator.setStartDelay(500);
        }
        tipsShowAnimator.start();
    }

    /**
     * The order matters: cancelling the fade-out fires its end listener, which starts the fade-in,
     * and the second check then cancels that fade-in too. isStarted also covers the start-delay
     * phase, and alpha is forced to 1 so the hint stays visible.
     */
    private void cancelTipsAnimations() {
        if ((tipsFadeOutAnimator != null) && tipsFadeOutAnimator.isStarted()) {
            tipsFadeOutAnimator.cancel();
            searchTextEdit.setAlpha(1.0f);
        }
        if ((tipsShowAnimator != null) && tipsShowAnimator.isStarted()) {
            tipsShowAnimator.cancel();
            searchTextEdit.setAlpha(1.0f);
        }
    }

    /**
     * needsRefresh and refreshOnFocus are used up here, so only the first result after enabling,
     * or after an event-driven reload, fades in; repeated loads just swap the text.
     */
    private void maybeStartTipsFade() {
        if (suppressRefresh) {
            return;
        }
        if (needsRefresh || refreshOnFocus) {
            needsRefresh = false;
            refreshOnFocus = false;
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    startTipsFade();
                }
            });
        }
    }

    /**
     * Failure puts the default hint back. Success, when the search manager allows hot keys, moves
     * to the next word using the loop rule; for example, with loop on, 3 words and an index of 3,
     * word 0 is shown and 1 is saved. A word with empty text still updates showingIndex but leaves
     * the hint and the index unchanged.
     */
    @Override
    public void setLoading(boolean success) {
        if (!success) {
            setCurrentTrendingData(null);
            searchTextEdit.setText(currentHint);
            cancelTipsAnimations();
        } else if (BusinessSdkManager.getInstance().getSearchManager().canShowHotKey()) {
            if (trendingData == null || trendingData.size() == 0) {
                return;
            }
            if (loopHotKeys) {
                if (hotKeyIndex >= trendingData.size()) {
                    hotKeyIndex = 0;
                }
            } else {
                hotKeyIndex = 0;
            }
            String text = trendingData.get(hotKeyIndex).getText();
            showingIndex = hotKeyIndex;
            if (!TextUtils.isEmpty(text)) {
                setCurrentTrendingData(trendingData.get(hotKeyIndex));
                searchTextEdit.setText(currentHint);
                hasHotKeyShown = true;
                hotKeyIndex++;
                SdkHolder.getInstance().getSdk().setSearchBarTrendIndex(hotKeyIndex);

                cancelTipsAnimations();
            }
        }
    }

    /**
     * Index into trendingData of the word last put on display; -1 until the first one is shown.
     */
    private int showingIndex = -1;

    /**
     * Bounds-checked because trendingData can be replaced by a shorter list after showingIndex was
     * set; it returns null in that case.
     */
    public TrendingSearchData getShowingTrendingSearchData() {
        if (trendingData != null && showingIndex >= 0 && trendingData.size() > showingIndex) {
            return trendingData.get(showingIndex);
        }

        return null;
    }

    @Override
    public List<TrendingSearchData> getHotSearchData() {
        return hotSearchData;
    }

    /**
     * The type value is passed as the page size; -1 returns the whole hot-word list.
     */
    @Override
    public List<TrendingSearchData> getSearchDataByType(int type) {
        return hotKeyPager.takeHotKeys(type);
    }

    public void resetHotKeyPaging() {
        hotKeyPager.reset();
    }

    /**
     * Words that rotate through the hint. It is replaced as a whole when data arrives and cleared
     * in place when the data is empty.
     */
    private List<TrendingSearchData> trendingData = new ArrayList<TrendingSearchData>();

    /**
     * Stores new data without changing the visible hint. A null list clears the current one in
     * place, which also empties any list object handed out earlier by the getters; a non-null list
     * is stored as the given reference.
     */
    @Override
    public void setTrendingSearchData(List<TrendingSearchData> trendingDataParam,
            List<TrendingSearchData> hotWords, boolean loop, boolean complete, long timestamp,
            long expired) {
        if ((null == hotWords)) {
            hotSearchData.clear();
        } else {
            hotSearchData = hotWords;
        }
        if (!complete) {
            resetHotKeyPaging();
        }

        if (trendingDataParam == null) {
            trendingData.clear();
        } else {
            trendingData = trendingDataParam;
        }

        loopHotKeys = loop;
        dataComplete = complete;
        trendingTimestamp = timestamp;
        trendingExpireTime = expired;
    }

    public interface SearchNavigator {
        public void navigate();
    }

    public void setOnSearchNavigator(SearchNavigator searchNavigator) {
        this.navigator = searchNavigator;
    }

    /**
     * Applies to the inner edit layout, not to the bar itself; null restores the default white
     * background drawable.
     */
    @Override
    public void setBackground(Drawable bg) {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.search_edit_layout);
        if (frameLayout != null) {
            if (bg == null) {
                ViewBackgroundUtils.setBackground(frameLayout,
                        getContext().getResources().getDrawable(
                                R.drawable.search_bar_bg_white));
            } else {
                ViewBackgroundUtils.setBackground(frameLayout, bg);
            }
        }
    }

    /**
     * Does nothing before inflation, while searchIcon is still null.
     */
    public void setSearchIconBitmap(Bitmap iconBmp) {
        if (searchIcon != null) {
            searchIcon.setImageBitmap(iconBmp);
        }
    }

    // search icon
    @Override
    public void setSearchIcon(Drawable icon) {
        // Looks the icon up by id rather than using the searchIcon field; the call is ignored if
        // the view is missing.
        ImageView iconView = (ImageView) findViewById(R.id.search_icon);
        if (iconView != null) {
            iconView.setImageDrawable(icon);
        }
    }

    /**
     * Only click, pull, pull-without-bar and balloon triggers are reported; click and balloon also
     * send a second report, with a code that depends on which of the two it was.
     */
    private void reportSearchEvent(SearchDataCallback triggerType) {
        if (triggerType == SearchDataCallback.from_click
                || triggerType == SearchDataCallback.from_pull
                || triggerType == SearchDataCallback.from_pull_without_bar
                || triggerType == SearchDataCallback.from_balloon) {
            SearchReporter.report("110", (TrendingSearchData) currentHotKey, false);

            if (triggerType == SearchDataCallback.from_click || triggerType == SearchDataCallback.from_balloon) {
                SearchReporter.report(triggerType == SearchDataCallback.from_click ? "100" : "120", -1, (TrendingSearchData) currentHotKey);
            }
        }
    }

    /**
     * Moves the pager's page start back by count, using advance's wrap rule.
     */
    @Override
    public void rewindHotKeys(int count) {
        hotKeyPager.advance(count);
    }

    /**
     * 热词分页
     *
     */
    public class HotKeyPager {
        /**
         * Start index in hotSearchData of the next page; it is kept between calls, so pages
         * continue where the last one stopped.
         */
        private int position;

        public void reset() {
            position = 0;
        }

        /**
         * Moves the page start back by seed with one wrap rule: below zero becomes total +
         * position, and anything still negative is clamped to 0. Example with total 10:
         * position 2, seed 5 gives -3, then 10 - 3 = 7. Position 1, seed 15 gives -14, then
         * -4, clamped to 0.
         */
        public void advance(int seed) {
            int total = hotSearchData.size();
            position -= seed;
            position = position < 0 ? total + position : position;
            position = position >= 0 ? position : 0;
        }

        /**
         * When the expiry time is set and has passed, a reload starts, but this call still returns
         * the current data; the new lists are stored later on the posted runnable. -1 or an empty
         * list returns the list object itself rather than a copy.
         */
        public List<TrendingSearchData> takeHotKeys(int maxItems) {
            int total = hotSearchData.size();
            /**
             * 热词过期时，重新加载热词
             */
            if (trendingExpireTime > 0 && trendingExpireTime < System.currentTimeMillis()) {
                TrendingSearchManager.getInstance().loadDefaultTrendingWords(true,
                        new TrendingSearchManager.LoadCallback() {
                            @Override
                            public void onSuccess(final List<TrendingSearchData> trendingData,
                                    final List<TrendingSearchData> hotWords,
                                    final boolean loop,
                                    final boolean complete,
                                    final long timestamp,
                                    final long expired) {
                                ThreadUtils.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setTrendingSearchData(trendingData, hotWords, loop, complete, timestamp, expired);
                                    }
                                });
                            }

                            @Override
                            public void onError(int errCode) {
                            }
                        });
            }

            if (maxItems == -1 || hotSearchData.size() == 0) {
                return hotSearchData;
            }

            List<TrendingSearchData> hotKeys = new ArrayList<TrendingSearchData>(
                    maxItems);
            int index = 0;
            int relIndex = 0;
            // The modulo keeps position in range if the list shrank since the last call; for
            // example, position 7 with 5 items becomes 2.
            position = position % total;
            // Each item is visited at most once per call, and null items are skipped without
            // counting. For example, with 5 items, position 3 and a page of 3, the page is items
            // 3, 4 and 0, and position ends at 1.
            while (index < maxItems && relIndex < total) {
                TrendingSearchData hotKey = hotSearchData.get(position);
                if (hotKey != null) {
                    hotKeys.add(hotKey);
                    index++;
                }
                position++;
                relIndex++;
                position = position % total;
            }
            return hotKeys;
        }
    }
}
