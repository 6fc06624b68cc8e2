/*
 * Drives a launcher search bar. The bar shows a time-of-day hint, the default keyword or a
 * rotating trending keyword, and some trending items carry one or two icon images. It opens the
 * search UI when the bar, its icon or a fling asks for it. Word lists arrive through
 * loadHotSearch, setTrendingSearchData or the cursor's stale prefetch. loadAndApply preloads
 * icons, applyData records the item, and updateDisplay draws it and moves hotIndex to the next
 * word, with visible swaps routed through a fade chain gated by refresh flags. A tap plays a short
 * wave animation whose end calls doSearch, which pre-shows the search controller and shows it once
 * engines have loaded.
 */
package com.telbenex.launcher.search.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.alterel.boost.onetap.recommend.RecommendManager;
import com.alterel.common.Commons;
import com.cmcm.gl.engine.c3dengine.utils.BitmapConverter;
import com.cmcm.gl.util.DrawableLoader;
import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewStub;
import com.cmcm.gl.widget.GLFrameLayout;
import com.cmcm.gl.widget.GLImageView;
import com.cmcm.gl.widget.GLRelativeLayout;
import com.cmcm.gl.widget.GLTextView;
import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.business.sdk.BusinessSdkManager;
import com.telbenex.business.sdk.SearchHost;
import com.telbenex.business.sdk.SearchSdk;
import com.telbenex.business.sdk.TrendingProvider;
import com.telbenex.business.sdk.refresh.RefreshManager;
import com.telbenex.business.sdk.search.SearchEventListener;
import com.telbenex.business.sdk.search.SearchReporter;
import com.telbenex.business.sdk.search.model.ImagePreloader;
import com.telbenex.business.sdk.search.model.SearchEngine;
import com.telbenex.business.sdk.search.model.TrendingSearchData;
import com.telbenex.business.sdk.search.model.TrendingSearchManager;
import com.telbenex.business.sdk.search.views.SearchController;
import com.telbenex.business.sdk.search.views.SearchEngineManager;
import com.telbenex.business.sdk.search.views.TrendingSearchView;
import com.telbenex.business.sdk.ui.IconLoader;
import com.telbenex.business.sdk.ui.MainSearchView;
import com.telbenex.business.sdk.utils.EventDispatcher;
import com.telbenex.business.sdk.utils.SearchDataCallback;
import com.cmcm.launcher.utils.ThreadUtils;
import com.telbenex.business.sdk.wrapper.SdkHolder;
import com.telbenex.business.sdk.wrapper.SdkLogger;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.cmbase.WallpaperUtils;
import com.telbenex.launcher.cmbase.util.ColorExtractor;
import com.telbenex.launcher.typeface.TypefaceManager;
import com.telbenex.launcher.util.BrandUtils;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements TrendingSearchView so the search manager can hold this bar (setup passes it to
 * setTrendingSearchView) and push data and loading or online state into it through the overridden
 * methods below.
 */
public class GLSearchBar extends GLSearchBarView implements GLView.OnClickListener, GLView.OnLongClickListener, TrendingSearchView {
    /**
     * Static, so every instance shares it. setup and setEnabledState write it, setVisibility reads
     * it to force GONE, and fadeEditLayout does nothing while it is false.
     */
    private static boolean enabled = true;

    /**
     * Text that is displayed and searched. It holds defaultKeyword whenever no item is applied,
     * and doSearch and onClick treat that value as having no keyword.
     */
    private String currentKeyword;
    /**
     * Keyword of the last item that updateDisplay fully rendered; revertToSaved falls back to it
     * when a new item's icons are not cached.
     */
    private String savedKeyword;

    private LongClickHandler longClickHandler;
    private SearchEventListener searchListener;

    private GLView editLayout;
    private GLTextView tipsText;

    private GLView btnContainer;
    private GLImageView searchIcon;
    private GLView divider;
    private GLImageView voiceButton;
    private GLSearchBarWaveView waveView;

    private ObjectAnimator fadeInAnimator;
    private ValueAnimator fadeOutAnimator;
    private EventDispatcher.EventListener2 eventListener;
    private ValueAnimator waveAnimator;
    private ValueAnimator tipsAlphaAnimator;
    /**
     * Trigger stored by setLoadCallback and handed to searchWithTrigger when the wave animator
     * ends, so only the latest stored trigger is used.
     */
    private SearchDataCallback pendingTrigger;
    /**
     * Set when dispatcher event 2 reports false; together with dataReady and regained window focus
     * it starts one fade sequence in onWindowFocusChanged.
     */
    private boolean needsRefreshOnFocus;
    /**
     * Set when the bar is enabled so that the first data applied with REFRESH_AFTER_ANIM fades in;
     * maybeAnimateIn clears it.
     */
    private boolean needsRefresh;
    /**
     * True once a non-quick load finished (with or without words); onWindowFocusChanged requires
     * it and clears it after starting a fade.
     */
    private boolean dataReady;
    /**
     * While true, event 2 is ignored and maybeAnimateIn does nothing; animateIfPending runs the
     * deferred fade and clears it.
     */
    private boolean animateOnShow;
    /**
     * Tracks whether eventListener is registered with the dispatcher so that disable and detach
     * unregister it only once.
     */
    private boolean listenerRegistered;

    private FlingListener flingListener;

    /**
     * Day stamp in the format of dateFormat, persisted through the SDK; refreshHotData compares it
     * with today to choose a quick or full load.
     */
    private String lastDate = null;
    private boolean hasHotWord = false;
    /**
     * Counts refreshHotData calls; it stays between 0 and 3 because it is reset on the third call
     * and on a day change.
     */
    private int tapCount;
    private SimpleDateFormat dateFormat;

    /**
     * These four values come from the last load and are passed on unchanged; only cacheExpireTime
     * is read here, by prefetchIfStale.
     */
    private boolean hasMore;
    private boolean rotateHot;
    private long cacheTime;
    private long cacheExpireTime;

    /**
     * Item handed to doSearch, checked first by getTrendingSearchData so the search UI can resolve
     * the word that was just searched.
     */
    private TrendingProvider.TrendingItem pendingData;
    /**
     * Last item updateDisplay rendered in full, restored by revertToSaved.
     */
    private TrendingProvider.TrendingItem savedData;
    /**
     * Item currently applied, or null when the default keyword is shown; applyData replaces it and
     * revertToSaved may roll it back.
     */
    private TrendingProvider.TrendingItem displayedData;

    /**
     * Holds only the engine listener from the latest doSearch call; each call creates and
     * registers a new one.
     */
    private SearchEngineManager.EnginesLoadListener waveListener;
    private String defaultKeyword = "";

    /**
     * Hot words paged by hotCursor; this may be the caller's own list object, because it is stored
     * by reference.
     */
    private List<TrendingSearchData> hotSearchList = new ArrayList<>();
    /**
     * Trending words that hotIndex rotates through; updateDisplay and setOnlineMode index into it.
     */
    private List<TrendingSearchData> trendingList = new ArrayList<>();

    /**
     * The cursor reads hotSearchList through the outer instance, so replacing that list changes
     * what the next batch returns.
     */
    private HotSearchCursor hotCursor = new HotSearchCursor();
    /**
     * Position in trendingList of the word to show next. It wraps to 0 at the end and is persisted
     * through setSearchBarTrendIndex.
     */
    private int hotIndex;

    /**
     * Padding read from dimensions in onFinishInflate and reapplied to editLayout on every
     * applyStyle.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    public GLSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read once here; it serves as the fallback keyword for the whole life of the view.
        defaultKeyword = IconLoader.getDefaultKeyword();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener sees every touch before normal dispatch, including touches a child
        // consumes, and does not change the returned result.
        if (searchListener != null) {
            searchListener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setSearchListener(SearchEventListener listener) {
        searchListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The top padding is replaced with the status bar height so the bar starts below the
        // status bar; the other sides keep their XML padding.
        int statusBarHeight = BrandUtils.getStatusBarHeight(getContext());
        setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), getPaddingBottom());
        editLayout = findViewById(com.telbenex.launcher.R.id.search_edit_layout);
        tipsText = (GLTextView) findViewById(com.telbenex.launcher.R.id.search_edit_tips);

        uk.co.chrisjenx.calligraphy.d_2.a(getContext(), tipsText);

        btnContainer = findViewById(com.telbenex.launcher.R.id.search_btn_container);
        searchIcon = (GLImageView) findViewById(com.telbenex.launcher.R.id.search_icon);
        divider = findViewById(com.telbenex.launcher.R.id.search_divider);
        voiceButton = (GLImageView) findViewById(com.telbenex.launcher.R.id.search_voice);
        // The voice button is shown and clickable only when the helper reports it available and
        // not a supported build. The 93 passed to setPadding is raw pixels, not dp.
        if (CortanaHelper.isCortanaAvailable() && !CortanaHelper.isSupportedBuild()) {
            voiceButton.setVisibility(View.VISIBLE);
            voiceButton.setOnClickListener(this);
            tipsText.setPadding(0, 0, 93, 0);
        } else {
            voiceButton.setVisibility(View.GONE);
        }
        paddingLeft = getResources().getDimensionPixelSize(com.telbenex.launcher.R.dimen.search_bar_padding_left);
        paddingTop = getResources().getDimensionPixelSize(com.telbenex.launcher.R.dimen.search_bar_padding_top);
        paddingRight = getResources().getDimensionPixelSize(com.telbenex.launcher.R.dimen.search_bar_padding_right);
        paddingBottom = getResources().getDimensionPixelSize(com.telbenex.launcher.R.dimen.search_bar_padding_bottom);

        // Yields an eight-digit day stamp; refreshHotData compares stamps as strings to detect
        // that the date has changed.
        dateFormat = new SimpleDateFormat("yyyyMMdd");

        // Stored text is loaded before applyStyle. Outside launcher mode setup runs right away
        // with no SDK; in launcher mode nothing in this view calls setup.
        listenerRegistered = false;
        animateOnShow = false;
        lastDate = SdkHolder.getInstance().getSdk().getSearchLastDate();
        applyStyle();
        if (!BusinessSdkManager.launcherMode) {
            setup(null, false);
        }
    }

    /**
     * Wires click and long-click handling, decides whether the bar is enabled, registers this bar
     * with the search manager and restores the persisted rotation index. The sdk argument is not
     * read.
     */
    public void setup(SearchSdk sdk, boolean animateOnShow) {
        this.animateOnShow = animateOnShow;

        setOnClickListener(this);
        setOnLongClickListener(this);
        setLongClickable(true);

        // The icon gets its own click so onClick can tell it apart. The button container is made
        // neither clickable nor long-clickable, so it does not take those clicks itself.
        findViewById(com.telbenex.launcher.R.id.search_icon).setOnClickListener(this);
        btnContainer.setLongClickable(false);
        btnContainer.setClickable(false);

        // Outside launcher mode the bar is always disabled, whatever flag is persisted.
        boolean enabled = SdkHolder.getInstance().getSdk().isSearchBarShown();
        if (!BusinessSdkManager.launcherMode) {
            enabled = false;
        }

        GLSearchBar.enabled = enabled;
        setEnabledState(enabled);
        BusinessSdkManager.getInstance().getSearchManager().setTrendingSearchView(this);

        tapCount = 0;
        hotIndex = SdkHolder.getInstance().getSdk().getSearchBarTrendIndex();
        // REFRESH_AFTER_TELL makes applyData set the default keyword without fading or redrawing,
        // so the text set in XML or by loadHotSearch stays on screen.
        loadAndApply(null, RefreshMode.REFRESH_AFTER_TELL);
    }

    /**
     * Looks up in this order: the pending search item, the displayed item, then a linear scan of
     * trendingList. The first exact text match wins and null means no match. The casts assume
     * every item is a TrendingSearchData.
     */
    @Override
    public TrendingSearchData getTrendingSearchData(String key) {
        if (pendingData != null && pendingData.getText().equals(key)) {
            return (TrendingSearchData) pendingData;
        }

        if (displayedData != null && displayedData.getText().equals(key)) {
            return (TrendingSearchData) displayedData;
        }

        if (trendingList == null) {
            return null;
        }

        TrendingSearchData searchData;

        for (TrendingSearchData data : trendingList) {
            if (data.getText().equals(key)) {
                searchData = data;
                return searchData;
            }
        }

        return null;
    }

    /**
     * 上报热搜信息
     */
    private void reportSearch(TrendingSearchData data) {
        // Both codes go to the debug log and to one analytics event with action 1.
        String keywordType = keywordType(data);
        String linkType = linkType(data);
        Logger2.info("SearchFeeReport", "keyWordType-->" + keywordType + "  linkType-->" + linkType);
        SdkLogger.log(false, "launcher__screenbox_search", "action", "1", "keyword_type", keywordType, "link_type", linkType);
    }

    /**
     * Maps getRank2: 1 gives "1", 0 gives "2", and any other value or null data gives "0".
     */
    private String keywordType(TrendingSearchData data) {
        String keywordType = "0";
        if(data != null) {
            if(1 == data.getRank2()) {
                keywordType = "1";
            } else if(0 == data.getRank2()) {
                keywordType = "2";
            }
        }

        return keywordType;
    }

    /**
     * Gives "0" for null data or an empty subtitle. A subtitle containing the first fixed marker
     * gives "1", the second gives "2", and any other subtitle gives "3"; the first marker is
     * tested first.
     */
    private String linkType(TrendingSearchData data) {
        String linkType = "0";
        if(data != null && !TextUtils.isEmpty(data.getSubtitle())) {
            String subtitle = data.getSubtitle();
            if(subtitle.contains("hsimp=yhsm-cheetah_033")) {
                linkType = "1";
            } else if(subtitle.contains("hsimp=yhsm-cheetah_054")) {
                linkType = "2";
            } else {
                linkType = "3";
            }
        }

        return linkType;
    }

    @Override
    public void onClick(GLView v) {
        // Three cases: the search icon, the voice button, and anything else, which here means the
        // bar itself.
        int id = v.getId();
        if (id == com.telbenex.launcher.R.id.search_icon) {
            if (searchListener != null && !searchListener.canSearch(currentKeyword)) {
                return;
            }
            // A search is sent directly only when a trending word other than the default is shown;
            // the item's subtitle, or "" with no item, is the first argument.
            if (hasHotWord && !TextUtils.isEmpty(currentKeyword) && !currentKeyword.equals(defaultKeyword)) {
                //在热词-搜索bar，点击搜索图标，发送热词请求
                SearchController search = getSearchController();
                if (search != null) {
                    TrendingSearchData data = getCurrentTrendingData();
                    search.search(defaultKeyword.equals(currentKeyword) || data == null ? "" : data.getSubtitle(), currentKeyword, SearchController.SearchSource.search_bar_guide);
                    reportSearch(data);
                    if(TrendingSearchManager.getInstance().isEnabled()) {
                        SearchReporter.report("101", -1, data);
                    }
                }
            }

            // Runs even after the direct search above. doSearch only stops the wave if the search
            // view is already showing, so the view is not opened twice.
            searchWithTrigger(SearchDataCallback.from_seach_btn_click);

        }else if(id == com.telbenex.launcher.R.id.search_voice) {
            // Logs status 1 when authorization is ready and 2 otherwise, then launches in either
            // case with source code 5.
            if(CortanaHelper.isAuthReady()) {
                SdkLogger.log(false, "launcher_cortana_open", "source", "2", "status", "1");
            } else {
                SdkLogger.log(false, "launcher_cortana_open", "source", "2", "status", "2");
            }
            CortanaHelper.launchCortana(LauncherApplication.getAppContext(), 5);
        } else {
            // A tap on the bar goes through setLoadCallback, so the wave animation plays before
            // doSearch runs.
            if (searchListener != null && !searchListener.canHandleClick()) {
                return;
            }
            setLoadCallback(SearchDataCallback.from_click);
        }
    }

    public void setLongClickListener(LongClickHandler listener) {
        longClickHandler = listener;
    }

    /**
     * Returns true, and so consumes the long press, only when the listener allows it (or there is
     * none) and a handler is set and accepts it.
     */
    @Override
    public boolean onLongClick(GLView v) {
        if (searchListener != null && !searchListener.canLongClick()) {
            return false;
        }
        if (longClickHandler != null) {
            return longClickHandler.canHandleLongClick();
        }
        return false;
    }

    public interface LongClickHandler {
        boolean canHandleLongClick();
    }

    /**
     * Prefers the search manager's main view and falls back to the host's search view; the result
     * may be null, and the casts assume a SearchController.
     */
    public SearchController getSearchController() {
        SearchController mainView = (SearchController) (BusinessSdkManager.getInstance().getSearchManager().getMainView());
        if (mainView == null) {
            SearchHost searchHost = BusinessSdkManager.getInstance().getSearchHost();
            if (searchHost != null) {
                mainView = (SearchController) searchHost.getSearchView();
            }
        }
        return mainView;
    }

    /**
     * Same as doSearch with no item, so the keyword comes from currentKeyword.
     */
    public void searchWithTrigger(SearchDataCallback trigger) {
        doSearch(trigger, null);
    }

    /**
     * Pre-shows the controller with the keyword at once and calls show only after the engine
     * manager reports its engines loaded.
     */
    public void doSearch(SearchDataCallback trigger, TrendingProvider.TrendingItem item) {
        // The popup close and both refresh requests run before the showing check, so they happen
        // even on a repeated tap.
        RecommendManager.getInstance().closePopwindow(RecommendManager.CloseType.TYPE_OTHER_CLOSE);
        RefreshManager.getInstance().requestRefresh(4, true);// 立即触发刷新
        RefreshManager.getInstance().requestRefresh(3, true);
        // If the search UI is already visible, only the wave is stopped and no second show is
        // queued.
        if (isSearchViewShowing()) {
            getWaveView().stopWave();
            return;
        }
        // Stored before the controller lookup so that getTrendingSearchData can resolve this word
        // while the UI opens.
        pendingData = item;
        if (searchListener != null) {
            searchListener.onSearchStart();
        }
        final SearchController controller = getSearchController();
        if (controller == null) {
            return;
        }

        if(BusinessSdkManager.enabled) {
            SdkLogger.log(false, "launcher_search_begin", "result", "1",
                    "ufrom", "0002", "target", "2000");
        }

        // The item's text takes precedence over the shown keyword. For example, doSearch(trigger,
        // null) while the default keyword is shown passes null to preShow, which means no keyword.
        String kw;
        if (item == null) {
            kw = currentKeyword;
        } else {
            kw = item.getText();
        }

        if (TextUtils.isEmpty(kw) || kw.equals(this.defaultKeyword)) {
            controller.preShow(trigger, null);
        } else {
            controller.preShow(trigger, kw);
        }

        // The click reports are sent only for a real trending item while the trending manager is
        // enabled.
        if(this.displayedData != null && TrendingSearchManager.getInstance().isEnabled()) {
            reportSearchClick(trigger);
        }

        SearchEngineManager engineManager = SearchEngineManager.getInstance();
        waveListener = new SearchEngineManager.EnginesLoadListener() {
            @Override
            public void onEnginesLoaded(List<SearchEngine> list) {
                // The show is re-posted through ThreadManager. A destroyed SDK callback or a
                // search view that is already showing cancels it, since either can change between
                // registration and load.
                ThreadManager.post(0, new Runnable() {
                    @Override
                    public void run() {
                        SearchSdk searchSdk = BusinessSdkManager.getInstance().getSdkCallback();
                        if(BusinessSdkManager.launcherMode && searchSdk != null && searchSdk.isDestroyed()) {
                            //桌面业务容错
                            return;
                        }

                        if(isSearchViewShowing()) {
                            getWaveView().stopWave();
                            return;
                        }

                        controller.show();
                        getWaveView().stopWave();
                    }
                });
            }
        };
        engineManager.registerTrendingView(waveListener);

        // Only the two fling and two pull triggers notify the fling listener, and only after the
        // search has been set up.
        if (flingListener != null && (trigger == SearchDataCallback.from_fling || trigger == SearchDataCallback.from_fling_without_bar || trigger == SearchDataCallback.from_pull || trigger == SearchDataCallback.from_pull_without_bar)) {
            flingListener.onFling();
        }
    }

    public static boolean isSearchBarEnabled() {
        return enabled;
    }

    public void refreshStyle() {
        applyStyle();
    }

    public GLTextView getTipsText() {
        return tipsText;
    }

    public GLView getEditLayout() {
        return editLayout;
    }

    public GLImageView getSearchIcon() {
        return searchIcon;
    }

    /**
     * Resets to the fixed look: white hint text with a black shadow at 0x99 alpha, the white
     * background, the stored padding and an unfiltered icon. Each view is null-checked because
     * refreshStyle can run at any time.
     */
    private void applyStyle() {
        if (tipsText != null) {
            tipsText.setTextColor(Color.WHITE);
            tipsText.setShadowLayer(2, 0, 1.2f, 0x99000000);
            tipsText.setTypeface(TypefaceManager.getInstance().getTypeface());
        }
        if (editLayout != null) {
            editLayout.setBackgroundResource(com.telbenex.launcher.R.drawable.search_bar_bg_white);
            editLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
        if (searchIcon != null) {
            searchIcon.clearColorFilter();
        }
    }

    /**
     * While the shared flag is false every request becomes GONE, so setEnabledState must set
     * enabled before it asks for VISIBLE.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(!enabled ? View.GONE : visibility);
    }

    @Override
    public void refreshData() {
        if (searchListener != null) {
            searchListener.onRefresh();
        }
    }

    /**
     * Builds a new 300 ms alpha animator on the edit layout each call and does nothing while the
     * bar is disabled.
     */
    public void fadeEditLayout(boolean show) {
        if (!enabled) {
            return;
        }
        ObjectAnimator anim;
        if (show) {
            anim = ObjectAnimator.ofFloat(editLayout, "alpha", 0f, 1.0f);
        } else {
            anim = ObjectAnimator.ofFloat(editLayout, "alpha", 1.0f, 0f);
        }
        anim.setDuration(300);
        anim.start();
    }

    /**
     * Touches the SDK callback only in launcher mode and only when one exists.
     */
    public void updateSessionState(boolean on) {
        if (BusinessSdkManager.launcherMode && BusinessSdkManager.getInstance().getSdkCallback() != null) {
            BusinessSdkManager.getInstance().getSdkCallback().setActive(on);
        }
    }

    /**
     * Enabling listens for event 2, loads hot words and marks the next data for a fade. Disabling
     * stops listening, clears the refresh flags and shifts the host up by the substitute bar
     * height. Both paths persist the new state.
     */
    public void setEnabledState(boolean isEnabled) {
        if (isEnabled) {
            // The flag is set first because the setVisibility override reads it.
            enabled = true;
            setVisibility(View.VISIBLE);
            updateSessionState(isEnabled);

            // The listener is created once and reused across enable and disable cycles, so the
            // same object can be unregistered later.
            if (eventListener == null) {
                eventListener = new EventDispatcher.EventListener2() {
                    @Override
                    public void onEvent(int what, Object arg1, Object arg2) {
                        // Only event 2 matters, and arg1 must be a Boolean. true cancels any fade;
                        // false in launcher mode flags a refresh for the next focus gain and
                        // reloads through refreshHotData.
                        if (what == 2) {
                            if(animateOnShow) {
                                return;
                            }
                            if ((Boolean) arg1) {
                                cancelFades();
                            } else {
                                if (BusinessSdkManager.launcherMode) {
                                    needsRefreshOnFocus = true;
                                    ThreadUtils.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            TrendingSearchManager.getInstance().updateRefreshFlag(true);
                                            refreshHotData();
                                        }
                                    });
                                }
                            }
                        }
                    }
                };
            }

            // Registration happens only in launcher mode, and the flag records it so that
            // unregistering matches.
            if (BusinessSdkManager.launcherMode) {
                EventDispatcher.getInstance().register(2, eventListener);
                listenerRegistered = true;
            }

            // A full load, so the hint is set from the time of day and the words arrive through
            // the callback.
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    loadHotSearch(false);
                }
            });
            // Lets maybeAnimateIn fade in the first data that arrives after enabling.
            needsRefresh = true;
        } else {
            enabled = false;
            setVisibility(View.GONE);
            updateSessionState(isEnabled);

            if (eventListener != null && listenerRegistered && BusinessSdkManager.launcherMode) {
                EventDispatcher.getInstance().unregister(2, eventListener);
                listenerRegistered = false;
            }
            needsRefreshOnFocus = false;
            dataReady = false;
            // The substitute bar height, negated, becomes the host's translation; for example, a
            // 48 px dimension moves the host by -48.
            int height = getResources().getDimensionPixelSize(com.telbenex.launcher.R.dimen.search_bar_height_substitute);

            if (BusinessSdkManager.launcherMode && BusinessSdkManager.getInstance().getSdkCallback() != null) {
                BusinessSdkManager.getInstance().getSdkCallback().setTranslationOffset((float) -height);
                BusinessSdkManager.getInstance().getSdkCallback().setOffset(0);
            }
        }
        // Persisted on both paths, so the setup call after a restart reads the latest choice.
        SdkHolder.getInstance().getSdk().setSearchBarShown(enabled);
    }

    public boolean isSearchViewShowing() {
        MainSearchView mainSearchView = BusinessSdkManager.getInstance().getSearchManager().getMainView();
        return mainSearchView != null && mainSearchView.isShowing();
    }

    /**
     * Inflates the wave stub on first use and reuses the view afterwards. editLayout must already
     * be bound, so this needs onFinishInflate to have run.
     */
    public GLSearchBarWaveView getWaveView() {
        if (waveView == null) {
            GLViewStub stub = (GLViewStub) editLayout.findViewById(com.telbenex.launcher.R.id.search_wave_stub);
            waveView = (GLSearchBarWaveView) (stub.inflate().findViewById(com.telbenex.launcher.R.id.search_wave));
            waveView.setSearchBar(this);
        }
        return waveView;
    }

    /**
     * Hides the hint by alpha only; the next setOnlineMode fades it back in.
     */
    @Override
    public void showEmptyState() {
        tipsText.setAlpha(0.0f);
    }

    /**
     * Stops the wave, shows either the default keyword or a trending word, then fades the hint
     * from 0 to 1 over 500 ms.
     */
    @Override
    public void setOnlineMode(boolean fromCurrent) {
        this.getWaveView().stopWave();
        // With trending off the default keyword is drawn at once. With an empty trending list
        // nothing is applied and only the fade-in runs over the current text.
        if (!SdkHolder.getInstance().getSdk().isTrendingEnabled()) {
            loadAndApply(null, RefreshMode.REFRESH_IMMEDIATELY);
            cancelFades();
        } else if (trendingList != null && trendingList.size() > 0) {
            if (fromCurrent) {
                if (hotIndex >= trendingList.size()) {
                    hotIndex = 0;
                }
            } else {
                hotIndex = 0;
            }
            loadAndApply(trendingList.get(hotIndex), RefreshMode.REFRESH_IMMEDIATELY);
            hasHotWord = true;
            // When the item was drawn synchronously, updateDisplay has already advanced hotIndex,
            // so the stored value points at the next word.
            SdkHolder.getInstance().getSdk().setSearchBarTrendIndex(hotIndex);
            cancelFades();
        }

        // Built once; the start and end listeners pin alpha to 0 and 1 so the hint ends fully
        // visible.
        if (tipsAlphaAnimator == null) {
            tipsAlphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            tipsAlphaAnimator.setDuration(500);
            tipsAlphaAnimator.setInterpolator(new DecelerateInterpolator());
            tipsAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    tipsText.setAlpha(value);
                }
            });
            tipsAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(final Animator animation) {
                    tipsText.setAlpha(0);
                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                    tipsText.setAlpha(1.0f);
                }
            });
        }
        tipsAlphaAnimator.start();
    }

    /**
     * Records the item and keyword, then lets the mode decide whether the text changes now
     * (IMMEDIATELY), later through the fade chain (AFTER_ANIM) or not at all (AFTER_TELL).
     */
    private void applyData(TrendingProvider.TrendingItem item, RefreshMode refreshMode) {
        // The previous text is captured before displayedData is replaced, so the impression report
        // fires only when the word changes; reapplying the same word sends nothing.
        String oldKeyword;
        if (displayedData != null) {
            oldKeyword = displayedData.getText();
        } else {
            oldKeyword = "";
        }
        displayedData = item;
        currentKeyword = item == null ? defaultKeyword : item.getText();

        if (refreshMode == RefreshMode.REFRESH_AFTER_ANIM) {
            maybeAnimateIn();
        } else if (refreshMode == RefreshMode.REFRESH_IMMEDIATELY) {
            updateDisplay();
        }
        // Also needs the trending manager enabled, the bar enabled and non-empty text.
        if (TrendingSearchManager.getInstance().isEnabled() && enabled && item != null && !TextUtils.isEmpty(item.getText()) && !item.getText().equals(oldKeyword)) {
            SearchReporter.report("100", (TrendingSearchData) item, true);
        }
    }

    /**
     * Items of rank 2 or 4 carry icon URLs in their tags and need their images before they can be
     * drawn. Other ranks and null apply right away.
     */
    private void loadAndApply(final TrendingProvider.TrendingItem item, final RefreshMode refreshMode) {
        boolean shouldContinue = true;
        if (item == null || item.getRank() != 2 && item.getRank() != 4) {
            shouldContinue = true;
        } else {
            // On load the item is applied with the same mode. On failure it is skipped by
            // advancing hotIndex, and the old item stays displayed.
            ImagePreloader.PreloadCallback callback = new ImagePreloader.PreloadCallback() {
                @Override
                public void onLoaded() {
                    applyData(item, refreshMode);
                }

                @Override
                public void onFailed() {
                    advanceIndex();
                }
            };
            // preload decides whether to continue at once; false means applyData waits for the
            // callback.
            shouldContinue = ImagePreloader.getInstance().preload((TrendingSearchData) item, callback);
        }
        if (!shouldContinue) {
            return;
        }
        applyData(item, refreshMode);
    }

    /**
     * Draws displayedData into the hint with margins of 16 dp left (8 dp beside an icon) and 62 dp
     * right, saves it as the last good item and advances the rotation.
     */
    private void updateDisplay() {
        final int rightMargin = Commons.dip2px(mContext, 62f);
        final int defaultLeftMargin = Commons.dip2px(mContext, 16f);
        int leftMargin = defaultLeftMargin;

        final GLRelativeLayout.LayoutParams params = (GLRelativeLayout.LayoutParams) tipsText.getLayoutParams();
        // With no item the default keyword is shown without icons, and the rotation index is left
        // unchanged.
        if (displayedData == null) {
            // show default text
            params.setMargins(defaultLeftMargin, 0, rightMargin, 0);
            tipsText.setCompoundDrawables(null, null, null, null);
            tipsText.setText(currentKeyword);
            return;
        }
        final int rank = displayedData.getRank();
        Drawable left = null, right = null;
        // Rank 1 is plain text; rank 2 puts the first tag's image on the left; rank 4 puts the
        // first tag's image on the left and the second tag's on the right.
        if (rank == 1) {
            tipsText.setCompoundDrawables(null, null, null, null);
            leftMargin = Commons.dip2px(mContext, 16f);
        } else if (rank == 2) {
            leftMargin = Commons.dip2px(mContext, 8f);
            String url = displayedData.getTags().get(0);
            left = loadIconDrawable(url);
            if (left != null) {
                tipsText.setCompoundDrawables(left, null, null, null);
                tipsText.setCompoundDrawablePadding(Commons.dip2px(mContext, 8f));
            } else {
                // An icon that is not cached yet makes the whole item fall back to the last good
                // one and advances past it, with no new text drawn here.
                revertToSaved();
                return;
            }
        } else if (rank == 4) {
            leftMargin = Commons.dip2px(mContext, 8f);
            String url1 = displayedData.getTags().get(0);
            String url2 = displayedData.getTags().get(1);
            left = loadIconDrawable(url1);
            right = loadIconDrawable(url2);
            if (left != null && right != null) {
                tipsText.setCompoundDrawables(left, null, right, null);
                tipsText.setCompoundDrawablePadding(Commons.dip2px(mContext, 8f));
            } else {
                revertToSaved();
                return;
            }
        }
        // Layout params are edited in place; the new margins show on the next layout pass.
        params.setMargins(leftMargin, 0, rightMargin, 0);

        // Must run after the compound drawables are set, because it measures their bounds.
        fitTextToWidth();

        // Saved only after a full render, so revertToSaved never restores an item whose icons
        // failed.
        savedData = displayedData;
        savedKeyword = currentKeyword;

        // Advancing here makes each render consume one position; for example, with 3 words index 2
        // becomes 0.
        advanceIndex();

        // The next word's icons are fetched ahead so that the next rotation can draw it from
        // cache.
        TrendingProvider.TrendingItem nextItem = trendingList.get(hotIndex);
        int nextRank = nextItem.getRank();
        if (nextRank == 2 || nextRank == 4) {
            ImagePreloader.getInstance().preloadIcons((TrendingSearchData) nextItem);
        }
    }

    /**
     * Trims the keyword with "..." so it fits beside two icons; text with zero or one icon is set
     * untrimmed.
     */
    private void fitTextToWidth() {
        Drawable[] drawables = tipsText.getCompoundDrawables();
        int leftWidth;
        int rightWidth;
        if (drawables[0] == null) {
            leftWidth = 0;
        } else {
            leftWidth = drawables[0].getBounds().width();
        }
        if (drawables[2] == null) {
            rightWidth = 0;
        } else {
            rightWidth = drawables[2].getBounds().width();
        }
        if (leftWidth != 0 && rightWidth != 0) {
            // With 1 px per dp, icons 60 and 30 px wide give 60+30+24 = 114, and a 400 px edit
            // layout leaves 400-62-114 = 224 px for text.
            int margins = Commons.dip2px(mContext, 8f) * 3;
            int ellipsis = leftWidth + rightWidth + margins;
            int maxWidth = editLayout.getWidth() - Commons.dip2px(mContext, 62f) - ellipsis;
            TextPaint paint = tipsText.getPaint();
            int textWidth = (int) paint.measureText(currentKeyword);
            // A non-positive width, such as before the first layout, leaves the text untrimmed.
            if (maxWidth > 0 && textWidth >= maxWidth) {
                String s = currentKeyword;
                int length = s.length() - 1;
                String cur = s.substring(0, length) + "...";
                // shorten one character at a time until the text fits
                while (length > 0 && paint.measureText(cur) > maxWidth) {
                    // Drops one character per pass from the end; at length 0 only "..." remains.
                    length--;
                    cur = s.substring(0, length) + "...";
                }
                tipsText.setText(cur);
            } else {
                tipsText.setText(currentKeyword);
            }
        } else {
            tipsText.setText(currentKeyword);
            return;
        }
    }

    /**
     * Restores the item and keyword only, not the drawn text. If nothing was ever saved the
     * default keyword is used; advancing makes the next rotation skip the failed item.
     */
    private void revertToSaved() {
        displayedData = savedData;
        currentKeyword = TextUtils.isEmpty(savedKeyword) ? defaultKeyword : savedKeyword;
        advanceIndex();
    }

    /**
     * Wraps to 0 at the end of the list, and an empty list leaves the index at 0.
     */
    private void advanceIndex() {
        hotIndex++;
        if (hotIndex >= trendingList.size()) hotIndex = 0;
    }

    /**
     * Builds an icon only from a bitmap already in the preloader cache and returns null otherwise,
     * which makes updateDisplay fall back.
     */
    private Drawable loadIconDrawable(String url) {
        int maxHeight = 0;
        Drawable drawable = null;
        Bitmap bitmap = ImagePreloader.getInstance().getCachedBitmap(url);
        if (bitmap != null) {
            // Scaling and cropping below work on a private copy, not on the cached bitmap.
            bitmap = copyBitmap(bitmap);
            // Height is fixed at 30 dp and width follows the aspect ratio, capped at twice the
            // height.
            float whRatio = (float) bitmap.getWidth() / bitmap.getHeight();
            maxHeight = Commons.dip2px(mContext, 30f);
            int maxWidth = (int) (whRatio * maxHeight);
            // At 2 px per dp a 300x100 image gives height 60 and width 180, capped to 120, so a
            // 120x60 center crop.
            maxWidth = maxWidth > 2 * maxHeight ? 2 * maxHeight : maxWidth;
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, maxWidth, maxHeight);
            drawable = new BitmapDrawable(bitmap);
            // Bounds must be set by hand because the drawables are applied with
            // setCompoundDrawables, which uses the drawable's bounds.
            drawable.setBounds(0, 0, maxWidth, maxHeight);
        }

        return drawable;
    }

    /**
     * Draws the source 1:1 into a new ARGB_8888 bitmap of the same size.
     */
    private Bitmap copyBitmap(Bitmap bitmap) {
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Rect src = new Rect(0, 0, newBitmap.getWidth(), newBitmap.getHeight());
        Paint paint = new Paint();
        canvas.drawBitmap(bitmap, src, new RectF(src), paint);

        return newBitmap;
    }

    /**
     * How applyData shows new data: after the fade-out (AFTER_ANIM), right away (IMMEDIATELY), or
     * only in the fields until something redraws (AFTER_TELL).
     */
    private enum RefreshMode {
        REFRESH_AFTER_ANIM,
        REFRESH_IMMEDIATELY,
        REFRESH_AFTER_TELL,
    }

    /**
     * Plays a 120 ms wave animation and starts the search when it ends.
     */
    @Override
    public void setLoadCallback(SearchDataCallback trigger) {
        // A second call during the wave only stops the wave view; the running animator still
        // finishes and starts the search with the first trigger.
        if (waveAnimator != null && waveAnimator.isRunning()) {
            getWaveView().stopWave();
            return;
        }
        // Stored in a field because the end listener is built once and reads the latest value.
        pendingTrigger = trigger;
        // Built once: progress goes from 0 to 1 under a decelerating curve, the wave starts at the
        // beginning and the stored trigger is searched at the end.
        if (waveAnimator == null) {
            waveAnimator = ValueAnimator.ofFloat(0, 1.0f);
            waveAnimator.setDuration(120);
            waveAnimator.setInterpolator(new DecelerateInterpolator());
            waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float scale = (float) animation.getAnimatedValue();
                    getWaveView().setProgress(scale);
                }
            });
            waveAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    searchWithTrigger(pendingTrigger);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    GLSearchBar.this.getWaveView().startWave();
                }
            });
        }
        // This guard only skips a start while the animator is running.
        if (!waveAnimator.isRunning()) {
            waveAnimator.start();
        }
    }

    /**
     * Picks a quick or full reload from a call counter and the date.
     */
    private void refreshHotData() {
        String curDate = dateFormat.format(Calendar.getInstance().getTime());
        this.tapCount++;

        // Every third call does a full load and restarts the count. On the other calls the same
        // day gives a quick load, a new day gives a full load plus a stored date, and no stored
        // date gives a quick load that stores today.
        if (tapCount % 3 == 0) {
            if (tapCount == 3)
                tapCount = 0;
            loadHotSearch(false);
        } else if (lastDate != null) {
            if (lastDate.equals(curDate)) {
                loadHotSearch(true);
            } else {
                lastDate = curDate;
                loadHotSearch(false);
                tapCount = 0;
                SdkHolder.getInstance().getSdk().setSearchLastDate(curDate);
            }
        } else if (lastDate == null) {
            // The first call with no stored date stays quick but records today, so the next call
            // can compare dates.
            loadHotSearch(true);
            lastDate = curDate;
            SdkHolder.getInstance().getSdk().setSearchLastDate(lastDate);
        }
    }

    /**
     * quick shows the default keyword at once; a full load sets the time-of-day hint instead. With
     * trending on, words arriving later replace either.
     */
    private void loadHotSearch(final boolean quick) {
        // With trending off no request is made, and the keyword is only recorded (AFTER_TELL)
        // while the text set below stays.
        if (SdkHolder.getInstance().getSdk().isTrendingEnabled()) {
            TrendingSearchManager.getInstance().loadDefaultTrendingWords(true, new TrendingSearchManager.LoadCallback() {
                @Override
                public void onSuccess(final List<TrendingSearchData> list, final List<TrendingSearchData> hotList, final boolean rotateHot, final boolean hasMore, final long cacheTime, final long cacheExpireTime) {
                    // The result is applied through ThreadUtils.post, not inside the callback.
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            GLSearchBar.this.hasMore = hasMore;
                            GLSearchBar.this.rotateHot = rotateHot;
                            GLSearchBar.this.cacheTime = cacheTime;
                            GLSearchBar.this.cacheExpireTime = cacheExpireTime;
                            // An empty or null hot list clears the current list in place instead
                            // of storing the new object.
                            if (hotList == null || hotList.size() == 0) {
                                hotSearchList.clear();
                            } else {
                                hotSearchList = hotList;
                            }
                            // Without more pages the cursor restarts at the first hot word.
                            if (!GLSearchBar.this.hasMore) {
                                resetHotCursor();
                            }
                            // rotateHot keeps the position across reloads and wraps it if the list
                            // shrank; otherwise each reload shows the first word.
                            if (list != null && list.size() != 0) {
                                if (rotateHot) {
                                    if (hotIndex >= list.size()) {
                                        hotIndex = 0;
                                    }
                                } else {
                                    hotIndex = 0;
                                }

                                // AFTER_ANIM routes the swap through maybeAnimateIn's fade. The
                                // index is stored before any display advance, because
                                // updateDisplay has not run yet.
                                loadAndApply(list.get(hotIndex), RefreshMode.REFRESH_AFTER_ANIM);
                                hasHotWord = true;
                                SdkHolder.getInstance().getSdk().setSearchBarTrendIndex(hotIndex);
                                dataReady = true;
                                // The list is swapped in after loadAndApply; updateDisplay, which
                                // indexes into it, runs only later in the fade chain.
                                trendingList = list;
                            } else {
                                // With no words, a quick load does not mark data ready, so no
                                // focus fade is started. A full load marks it ready and applies
                                // the default keyword with a fade.
                                if (quick) {
                                    dataReady = false;
                                } else {
                                    dataReady = true;
                                    loadAndApply(null, RefreshMode.REFRESH_AFTER_ANIM);
                                }
                                trendingList.clear();

                            }
                        }
                    });
                }

                // On failure the same quick or full rules apply, and the current trending list is
                // kept.
                @Override
                public void onError(int errorCode) {
                    if (quick) {
                        dataReady = false;
                    } else {
                        dataReady = true;
                        loadAndApply(null, RefreshMode.REFRESH_AFTER_ANIM);
                    }
                }
            });
        } else {
            // Trending off: only the keyword fields change; the text is set just below.
            loadAndApply(null, RefreshMode.REFRESH_AFTER_TELL);
        }

        // This part runs no matter what the load returns.
        if (quick) {
            loadAndApply(null, RefreshMode.REFRESH_IMMEDIATELY);
        } else {
            String tips;
            // Hours 0-5 night, 6-11 morning, 12-13 day, 14-17 afternoon, 18-23 evening; for
            // example, 13:30 picks the day string.
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (hour < 6) {
                tips = getResources().getString(com.telbenex.launcher.R.string.search_bar_tips_night);
            } else if (hour < 12) {
                tips = getResources().getString(com.telbenex.launcher.R.string.search_bar_tips_morning);
            } else if (hour < 14) {
                tips = getResources().getString(com.telbenex.launcher.R.string.search_bar_tips_day);
            } else if (hour < 18) {
                tips = getResources().getString(com.telbenex.launcher.R.string.search_bar_tips_afternoon);
            } else {
                tips = getResources().getString(com.telbenex.launcher.R.string.search_bar_tips_evening);
            }
            tipsText.setText(tips);
        }
    }

    /**
     * Stops event handling, resets the shared image preloader and unregisters this bar from the
     * search manager.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (eventListener != null && listenerRegistered && BusinessSdkManager.launcherMode) {
            EventDispatcher.getInstance().unregister(2, eventListener);
            listenerRegistered = false;
        }
        ImagePreloader.getInstance().reset();
        // Cleared only if the manager still points at this bar, so a bar registered later is not
        // removed.
        if (BusinessSdkManager.getInstance().getSearchManager().getTrendingSearchView() == this) {
            BusinessSdkManager.getInstance().getSearchManager().setTrendingSearchView(null);
        }
    }

    /**
     * Starts one fade swap when focus returns after event 2 asked for a refresh and a load has
     * finished. Both flags are cleared so it runs once per refresh.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (needsRefreshOnFocus && hasWindowFocus && dataReady) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    startFadeOut();
                }
            });
            needsRefreshOnFocus = false;
            dataReady = false;
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Runs the fade that was held back at setup time and clears the flag so that event 2 and
     * maybeAnimateIn work again.
     */
    public void animateIfPending() {
        if (animateOnShow) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    startFadeOut();
                }
            });
            animateOnShow = false;
        }
    }

    /**
     * After 1 s the hint fades to 0 over 500 ms; at the end updateDisplay swaps in the applied
     * item and startFadeIn brings it back.
     */
    private void startFadeOut() {
        // Animator.cancel also delivers onAnimationEnd, so cancelling here swaps the text and
        // starts a fade-in before the fade-out restarts.
        if (fadeOutAnimator != null && fadeOutAnimator.isRunning()) {
            fadeOutAnimator.cancel();
        }
        if (fadeOutAnimator == null) {
            fadeOutAnimator = ObjectAnimator.ofFloat(tipsText, "alpha", 1.0f, 0.0f);
            fadeOutAnimator.setStartDelay(1000);
            fadeOutAnimator.setDuration(500);
            fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(final Animator animation) {
                    tipsText.setAlpha(1.0f);
                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                    // The new text is drawn while the hint is invisible, so the swap cannot be
                    // seen.
                    updateDisplay();
                    startFadeIn();
                }
            });
        }
        fadeOutAnimator.start();
    }

    /**
     * Alpha is forced to 0 first so the new text stays hidden through the 500 ms start delay, then
     * it fades in over 500 ms.
     */
    private void startFadeIn() {
        tipsText.setAlpha(0.0f);
        if (fadeInAnimator == null) {
            fadeInAnimator = ObjectAnimator.ofFloat(tipsText, "alpha", 0.0f, 1.0f);
            fadeInAnimator.setDuration(500);
            fadeInAnimator.setStartDelay(500);
        }
        fadeInAnimator.start();
    }

    /**
     * Because cancel also fires the end listener, cancelling the fade-out swaps the text and
     * starts the fade-in. The second check then cancels that fade-in, leaving the new text at full
     * alpha. The order of the two checks matters.
     */
    private void cancelFades() {
        if (fadeOutAnimator != null && fadeOutAnimator.isStarted()) {
            fadeOutAnimator.cancel();
            tipsText.setAlpha(1.0f);
        }
        if (fadeInAnimator != null && fadeInAnimator.isStarted()) {
            fadeInAnimator.cancel();
            tipsText.setAlpha(1.0f);
        }
    }

    /**
     * Fades only for the first data after enabling or after event 2; both flags are cleared so
     * later data appears without a fade.
     */
    private void maybeAnimateIn() {
        if (animateOnShow || !(needsRefresh || needsRefreshOnFocus)) return;

        needsRefresh = false;
        needsRefreshOnFocus = false;
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                startFadeOut();
            }
        });
    }

    /**
     * false shows the default keyword at once. true shows the next trending word, but only while
     * search is showing and words exist.
     */
    @Override
    public void setLoading(boolean loading) {
        if (!loading) {
            loadAndApply(null, RefreshMode.REFRESH_IMMEDIATELY);
            cancelFades();
        } else {
            // Nothing changes when the search UI is hidden or the list is empty.
            if (!BusinessSdkManager.getInstance().getSearchManager().isSearchShowing()) {
                return;
            }

            if (trendingList == null || trendingList.size() == 0) {
                return;
            }

            if (rotateHot) {
                if (hotIndex >= trendingList.size()) {
                    hotIndex = 0;
                }
            } else {
                hotIndex = 0;
            }

            String text = trendingList.get(hotIndex).getText();
            if (!TextUtils.isEmpty(text)) {
                loadAndApply(trendingList.get(hotIndex), RefreshMode.REFRESH_IMMEDIATELY);
                hasHotWord = true;
                // The persisted index is bumped after the word is applied, on top of any advance
                // done by updateDisplay.
                hotIndex++;
                SdkHolder.getInstance().getSdk().setSearchBarTrendIndex(hotIndex);
                cancelFades();
            }
        }
    }

    /**
     * Returns null when the default keyword is shown or the item is not a TrendingSearchData.
     */
    public TrendingSearchData getCurrentTrendingData() {
        if (displayedData != null && displayedData instanceof TrendingSearchData) {
            return (TrendingSearchData) displayedData;
        }
        return null;
    }

    /**
     * Returns the live list, not a copy.
     */
    @Override
    public List<TrendingSearchData> getHotSearchData() {
        return hotSearchList;
    }

    /**
     * A pageSize of -1 returns the whole live list; see nextBatch.
     */
    @Override
    public List<TrendingSearchData> getSearchDataByType(int pageSize) {
        return hotCursor.nextBatch(pageSize);
    }

    public void resetHotCursor() {
        hotCursor.reset();
    }

    /**
     * Replaces both lists and the load flags without redrawing; the next rotation indexes into the
     * new trending list.
     */
    @Override
    public void setTrendingSearchData(List<TrendingSearchData> trendingList, List<TrendingSearchData> hotSearchList, boolean rotateHot, boolean hasMore, long cacheTime, long cacheExpireTime) {
        if (hotSearchList == null) {
            this.hotSearchList.clear();
        } else {
            this.hotSearchList = hotSearchList;
        }
        // && binds tighter than ||, so the cursor resets when there are no more pages or when its
        // index is past the end of the new list.
        if (!hasMore || hotCursor != null && hotCursor.getIndex() >= this.hotSearchList.size()) {
            resetHotCursor();
        }
        // A null list clears the stored list in place, so if that object came from an earlier
        // caller, the caller's list is emptied too.
        if (trendingList == null) {
            this.trendingList.clear();
        } else {
            this.trendingList = trendingList;
        }
        this.rotateHot = rotateHot;
        this.hasMore = hasMore;
        this.cacheTime = cacheTime;
        this.cacheExpireTime = cacheExpireTime;
    }

    /**
     * Called from doSearch for the fling and pull triggers.
     */
    public interface FlingListener {
        void onFling();
    }

    public void setFlingListener(FlingListener listener) {
        flingListener = listener;
    }

    /**
     * Pages cyclically through the outer hotSearchList; index is the position the next batch
     * starts from.
     */
    public class HotSearchCursor {
        private int index;

        public HotSearchCursor() {
            index = 0;
        }

        public void reset() {
            index = 0;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Moves back by count positions and wraps negative results to size+result-1, never below
         * 0.
         */
        public void moveBy(int count) {
            int size = hotSearchList.size();
            // With 10 words, index 3 and count 5 give -2, then 10-2-1 = 7; with an empty list the
            // result is clamped to 0.
            int lastIndex = index - count;
            if (lastIndex < 0) {
                lastIndex = size + lastIndex - 1;
            }
            index = lastIndex >= 0 ? lastIndex : 0;
        }

        /**
         * Returns up to pageSize non-null items starting at index, wrapping at the end, then
         * checks whether the cache is stale.
         */
        public List<TrendingSearchData> nextBatch(int pageSize) {
            int size = hotSearchList.size();

            // -1 or an empty list returns the live list itself. Any other negative size makes the
            // ArrayList constructor throw.
            if (pageSize == -1 || hotSearchList.size() == 0) {
                return hotSearchList;
            }
            // An index left out of range by a list change restarts paging at 0.
            if (index < 0 || index >= size) {
                reset();
            }
            int count = 0;
            List<TrendingSearchData> rtn = new ArrayList<>(pageSize);
            // At most size positions are visited, so a batch never repeats an item and can be
            // shorter than pageSize. With 5 words, index 3 and pageSize 4 it returns items 3, 4,
            // 0, 1 and leaves index at 2.
            for (int start = 0; count < pageSize && start < size; start++) {
                TrendingSearchData item = hotSearchList.get(index);
                if (item != null) {
                    rtn.add(item);
                    count++;
                }
                index++;
                index = index % size;
            }
            // Runs after the batch is built, so this batch comes from the old data and any reload
            // affects later batches.
            prefetchIfStale();
            return rtn;
        }

        private void prefetchIfStale() {
            // 0 or less means no expiry is known; otherwise a passed expiry time starts a reload
            // whose result goes through setTrendingSearchData, and errors are ignored.
            if (cacheExpireTime > 0 && cacheExpireTime < System.currentTimeMillis()) {
                TrendingSearchManager.getInstance().loadDefaultTrendingWords(true, new TrendingSearchManager.LoadCallback() {
                    @Override
                    public void onSuccess(final List<TrendingSearchData> trendingWords, final List<TrendingSearchData> hotWords, final boolean rotate, final boolean hasMoreHotWords, final long cacheTime, final long cacheExpireTime) {
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                setTrendingSearchData(trendingWords, hotWords, rotate, hasMoreHotWords, cacheTime, cacheExpireTime);
                            }
                        });
                    }

                    @Override
                    public void onError(int errorCode) {

                    }
                });
            }
        }
    }

    /**
     * Applies the background to the edit layout instead of the bar itself; null falls back to the
     * white bar background.
     */
    @Override
    public void setBackground(Drawable background) {
        GLFrameLayout searchEditLayout = (GLFrameLayout) findViewById(com.telbenex.launcher.R.id.search_edit_layout);
        if (searchEditLayout != null) {
            Drawable dr = background;
            if (dr == null) {
                dr = getContext().getResources().getDrawable(com.telbenex.launcher.R.drawable.search_bar_bg_white);
            }

            // setBackground exists from API 16; older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                searchEditLayout.setBackground(dr);
            } else {
                searchEditLayout.setBackgroundDrawable(dr);
            }
        }
    }

    /**
     * The filter is cleared so the new bitmap shows in its own colors.
     */
    public void setIconBitmap(Bitmap bmp) {
        if (searchIcon != null) {
            searchIcon.clearColorFilter();
            searchIcon.setImageBitmap(bmp);
        }
    }

    /**
     * Looks the icon up again instead of using the field, then clears its filter before setting
     * the drawable.
     */
    public void setIconDrawable(Drawable dr) {
        GLImageView searchIcon = (GLImageView) findViewById(com.telbenex.launcher.R.id.search_icon);
        if (searchIcon != null) {
            searchIcon.clearColorFilter();
            searchIcon.setImageDrawable(dr);
        }
    }

    /**
     * Applies a background, icon and divider, each with a default when null; a recycled icon
     * bitmap also falls back to the default button image.
     */
    public void applyTheme(Drawable background, Bitmap iconBitmap, Drawable divider) {
        if (background != null) {
            setBackground(background);
            updateTextColor(background);
        } else {
            // Without a custom background the drawable follows the wallpaper's darkness, and the
            // hint color is left unchanged.
            int id = WallpaperUtils.isDarkWallpaper ? com.telbenex.launcher.R.drawable.search_bar_bg_black : com.telbenex.launcher.R.drawable.search_bar_bg_white;
            setBackground(DrawableLoader.load(getContext(), id));
        }
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            setIconBitmap(iconBitmap);
        } else {
            setIconDrawable(getResources().getDrawable(com.telbenex.launcher.R.drawable.search_bar_go_btn));
        }

        Drawable dividerDrawable = null;
        // No divider gives a plain color drawable from the divider color resource.
        if (divider == null) {
            dividerDrawable = new ColorDrawable(getResources().getColor(com.telbenex.launcher.R.color.search_bar_divider_color));
        } else {
            dividerDrawable = divider;
        }
        this.divider.setBackground(dividerDrawable);
    }

    /**
     * Picks dark text (black at 0x99 alpha) on a light average color and white otherwise; when no
     * color info is returned the color is left unchanged.
     */
    private void updateTextColor(Drawable background) {
        Bitmap bitmap = BitmapConverter.fromDrawable(background);
        float[] color = ColorExtractor.getAverageColorInfo(bitmap);
        if (color != null) {
            if (ColorExtractor.isLightColorInfo(color)) {
                tipsText.setTextColor(0x99000000);
            } else {
                tipsText.setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * Reports only for the balloon, click and two pull triggers. All four send "110"; click adds
     * "100", balloon adds "120", and pulls add nothing. The casts assume a TrendingSearchData.
     */
    private void reportSearchClick(SearchDataCallback trigger) {
        if(trigger != SearchDataCallback.from_balloon && trigger != SearchDataCallback.from_click && trigger != SearchDataCallback.from_pull && trigger != SearchDataCallback.from_pull_without_bar) {
            return;
        }

        SearchReporter.report("110", (TrendingSearchData) displayedData, false);
        if(trigger == SearchDataCallback.from_click || trigger == SearchDataCallback.from_balloon) {
            SearchReporter.report((trigger == SearchDataCallback.from_click) ? "100" : "120", -1, (TrendingSearchData) this.displayedData);
        }
    }

    /**
     * The tab index is used as the cursor's backward step.
     */
    @Override
    public void selectTab(int index) {
        hotCursor.moveBy(index);
    }

    /**
     * Keeps the current rotation position (fromCurrent true) and does nothing while the bar is
     * disabled.
     */
    public void refreshIfEnabled() {
        if (isSearchBarEnabled()) {
            setOnlineMode(true);
        }
    }
}
