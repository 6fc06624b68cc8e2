/*
 * Hosts a full-screen page of cards that slides in sideways beside the launcher workspace.
 * ScrollerHelper drives the horizontal offset through the ScrollerObserver callbacks, which move
 * and fade this view, and ScrollerCallback passes each change on to the owner. Most child views
 * sit in a ViewStub that inflateExtraView inflates lazily on the first show, touch or refresh, so
 * code that reads those fields checks them for null first. Touches are split between the page
 * scroller, a sliding-up tool box panel and a RecyclerView of cards built by ExtraPageAdapter.
 * show and hide bracket each visit: they register listeners, report exposure and time spent, and
 * may play a one-time gift animation over the first card.
 */
package com.telbenex.launcher.extrascreen.extrapage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.alterel.common.Commons;
import com.cmcm.game.util.MiscUtils;
import com.cmcm.launcher.utils.DisplayUtils;
import com.cmcm.launcher.utils.ScreenUtils;
import com.cmcm.launcher.utils.logging.Logger2;
import com.drarivik.cloudconfig.deepcloudconfig.CloudConfig;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.ScrollerHelper;
import com.telbenex.launcher.appstate.LauncherWizardState;
import com.telbenex.launcher.extrascreen.ExtraScreenStats;
import com.telbenex.launcher.extrascreen.extrapage.dragsettings.CardItem;
import com.telbenex.launcher.extrascreen.extrapage.dragsettings.ExtraDragEditActivity;
import com.telbenex.launcher.extrascreen.extrapage.holder.ContactCardHolder;
import com.telbenex.launcher.extrascreen.extrapage.holder.EarnCashCardHolder;
import com.telbenex.launcher.extrascreen.extrapage.holder.NearbyCardHolder;
import com.telbenex.launcher.extrascreen.extrapage.holder.TopNewsCardHolder;
import com.telbenex.launcher.extrascreen.extrapage.utils.CardDataProvider;
import com.telbenex.launcher.extrascreen.extrapage.utils.DateTimeUtil;
import com.telbenex.launcher.monitor.AppStateMonitor;
import com.telbenex.launcher.newsguide.NewsGuideManager;
import com.telbenex.launcher.util.NotificationCenter;
import com.telbenex.thirdsdk.cortana.ui.widget.SlidingUpPanelLayout;
import com.telbenex.thirdsdk.cortana.settings.PrivacyStore;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;
import com.microsoft.cortana.sdk.api.client.CortanaManager;

import java.util.List;

import org.json.JSONObject;

import panda.keyboard.emoji.commercial.earncoin.aidl.EarnManagerClient;
import panda.keyboard.emoji.commercial.earncoin.aidl.EarnTask;

/**
 * Receives scroll progress from ScrollerHelper once the owner passes one in through
 * setScrollerHelper. It also listens to AppStateMonitor, but only after registerAppStateListener
 * is called, and onDestroy removes that listener.
 */
public class ExtraPageView extends FrameLayout implements ScrollerHelper.ScrollerObserver, AppStateMonitor.AppStateListener {

    /**
     * Context given to the constructor; it is used to start the editor activity, read dimensions
     * and convert dp values.
     */
    private Context context;

    /**
     * Created in initContext and not read again in this class; refreshCardSettings builds its own
     * PrivacyStore instead.
     */
    private PrivacyStore cortanaHelper;
    /**
     * Stays false until refreshCardSettings runs. While it is false, updateCortanaGuide keeps the
     * guide hidden.
     */
    private boolean cortanaEnabled = false;

    private ScrollerHelper scrollerHelper;
    private ScrollerCallback scrollerCallback;

    /**
     * Static, so every instance shares it. show resets it to "1", a guide click sets it to "6",
     * and reportLifetime sends it as "outuse".
     */
    public static String outUse = "1";
    /**
     * Passed unchanged to ExtraScreenStats.reportShow on each show, together with the three fields
     * below; nothing in this class reassigns them.
     */
    public static String displayState = "1";
    public static String cardState = "1";
    public static String editorState = "0";
    public static String launcherFlag = "1";

    /**
     * The view fields from here down to settingRoot are filled by inflateExtraView and stay null
     * until then.
     */
    private RecyclerView recyclerView;
    private ExtraPageAdapter adapter;
    private ImageView cortanaGuide;
    private FrameLayout bottomBar;
    private View extraView;
    private ViewStub extraViewStub;
    private SlidingUpPanelLayout slidingPanel;
    private ImageView settingButton;
    private LinearLayout settingRoot;
    /**
     * Time of the last accepted settings click, used for the 500 ms debounce; it starts at 0.
     */
    private long lastSettingClickTime;

    private ExtraPageLayoutManager layoutManager;
    private ExtraPageToolBoxContainer toolBoxContainer;
    /**
     * Vertical helper built over layoutManager; isTouchOnCard uses it to read each card's
     * decorated top and bottom.
     */
    private OrientationHelper orientationHelper;
    private View dragView;
    /**
     * onShow sets it to 1. The touch handlers route events through the scroller only when it is 1,
     * so before the first onShow (value 0) touches go straight to the children.
     */
    private int touchMode;

    /**
     * Reflects the flag that show sets and hide clears; the scroller callbacks do not change it.
     */
    public boolean isShowing() {
        return showing;
    }

    /**
     * Written only by show (true) and hide (false).
     */
    private boolean showing = false;

    /**
     * The gift-animation fields below are set up by startEarnCashAnim and startEarnCashFinishAnim
     * and are null until the animation first runs.
     */
    private RotateAnimation earnCashRotate;
    private AnimationSet earnCashAnimSet;
    private LottieAnimationView giftBoxAnimation;
    private View earnCashAnimView;
    private ImageView earnCashImage;
    private ImageView earnCashBackground;
    /**
     * Stops updateCards from starting the gift animation again while it is running; it is cleared
     * when the fly-to-card animation ends.
     */
    private boolean earnCashPlaying;

    /**
     * enterTime is set by show and exitTime by hide; reportLifetime reports their difference.
     */
    private long enterTime;
    private long exitTime;

    /**
     * Observer for the page's slide. onPrepareShow fires only for an animated show,
     * onScrollChanged fires on every position change, onScrollFinished fires when a scroll ends,
     * and onHidden fires each time the page is parked off screen.
     */
    public interface ScrollerCallback {
        void onPrepareShow();

        void onScrollChanged(ExtraPageView view);

        void onScrollFinished(boolean hidden);

        void onHidden();
    }

    public ExtraPageView(@NonNull Context context) {
        super(context);
        initContext(context);
    }

    public ExtraPageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public ExtraPageView(@NonNull Context context, @Nullable AttributeSet attrs,
            @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context);
    }

    /**
     * Every constructor comes through here, so the adapter exists before any child view is
     * inflated and is never reset to null in this class.
     */
    private void initContext(Context context) {
        this.context = context;
        adapter = new ExtraPageAdapter(context);
        cortanaHelper = new PrivacyStore(getContext());
    }


    /**
     * Only looks up the stub; the heavy inflation is put off until inflateExtraView.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        findViews();

    }

    private void findViews() {
        extraViewStub = (ViewStub) findViewById(R.id.extra_view_stub);
    }

    /**
     * Safe to call repeatedly: it returns once extraView is set. That guard matters because a
     * ViewStub is removed from its parent when it inflates, and a second inflate would throw.
     */
    public void inflateExtraView() {

        if (extraViewStub == null) {
            return;
        }

        if (extraView != null) {
            return;
        }

        extraView = extraViewStub.inflate();

        bottomBar = (FrameLayout) extraView.findViewById(R.id.extra_bottom_bar);
        // The bottom bar is made as tall as the system bottom bar, and the same height is used as
        // a bottom margin below so content sits above it.
        int toolBarHeight = ScreenUtils.getBottomBarHeight(LauncherApplication.getAppContext());
        int statusBarHeight = Commons.getStatusBarHeight(LauncherApplication.getAppContext());
        ViewGroup.LayoutParams launcherParam = bottomBar.getLayoutParams();
        launcherParam.height = toolBarHeight;
        bottomBar.setLayoutParams(launcherParam);

        // Looked up on this view rather than on extraView; findViewById searches the newly
        // inflated subtree as well. Its bottom margin is the bar height plus a fixed dimension.
        cortanaGuide = (ImageView) findViewById(R.id.cortana_iv_guide);
        LayoutParams params =
                (LayoutParams) cortanaGuide.getLayoutParams();
        params.bottomMargin = toolBarHeight + context.getResources()
                .getDimensionPixelSize(R.dimen.extra_page_cortana_guide_bottom_margin);
        cortanaGuide.setLayoutParams(params);

        // The panel is fitted between the status bar and the bottom bar. It starts collapsed with
        // dragging off, and opens only through the tool box's more action.
        slidingPanel = (SlidingUpPanelLayout) extraView.findViewById(R.id.supl_extra_page);
        LayoutParams panelParams = (LayoutParams) slidingPanel.getLayoutParams();
        panelParams.bottomMargin = toolBarHeight;
        panelParams.topMargin = statusBarHeight;
        slidingPanel.setLayoutParams(panelParams);
        slidingPanel.setCanDrag(false);
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        // Tapping the dimmed area outside the panel collapses it.
        slidingPanel.setFadeOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
        // Keeps the tool box in step with the panel. The slide offset drives its drag effect,
        // titles hide when collapsed, dragging is allowed only when expanded or anchored, and the
        // guide hides whenever the panel is not collapsed.
        slidingPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                toolBoxContainer.applyDragOffset(slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                    SlidingUpPanelLayout.PanelState newState) {
                toolBoxContainer.setTitlesHidden(newState == SlidingUpPanelLayout.PanelState.COLLAPSED);
                slidingPanel.setCanDrag(newState == SlidingUpPanelLayout.PanelState.EXPANDED
                        || newState == SlidingUpPanelLayout.PanelState.ANCHORED);
                updateCortanaGuide(newState != SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        settingRoot = (LinearLayout) extraView.findViewById(R.id.setting_root);
        settingButton = (ImageView) settingRoot.findViewById(R.id.extra_setting_btn);
        settingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Debounce. If the last accepted click was at 1000 and this one is at 1300, the
                // interval is 300 and the click is dropped; at 1600 it is 600 and the click goes
                // through. On the first click the stored time is 0, so the interval is the whole
                // clock value and passes.
                long nowClickTime = System.currentTimeMillis();
                long interval = nowClickTime - lastSettingClickTime;
                if (interval < 500 && interval > 0) {
                    return;
                }

                // Updated only for accepted clicks, so a burst of taps is measured from the last
                // click that went through.
                lastSettingClickTime = System.currentTimeMillis();

                Intent intent = new Intent(context, ExtraDragEditActivity.class);
                Commons.startActivity(context, intent);

                UserBehaviorIpcManager.getInstance().report(
                        false,
                        "launcher_negativescreen_editor", "click", "1",
                        "dislpay", "0"
                );
            }
        });

        // The helper is built on the same layout manager the list uses, so the edges it reports
        // match the laid-out children.
        recyclerView = (RecyclerView) extraView.findViewById(R.id.rv_extra_page);
        layoutManager = new ExtraPageLayoutManager(context);
        orientationHelper = OrientationHelper.createVerticalHelper(layoutManager);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);

        dragView = extraView.findViewById(R.id.dragView);

        View toolBoxView = extraView.findViewById(R.id.extra_page_tool_box);

        // Tool box actions open the panel fully or collapse it.
        toolBoxContainer = new ExtraPageToolBoxContainer(context, toolBoxView);
        toolBoxContainer.handleToggleEvent(new ExtraPageToolBoxContainer.ToolBoxCallback() {
            @Override
            public void onMoreClicked() {
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }

            @Override
            public void onDismiss() {
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        // The guide click sets outUse before launching, so the next lifetime report from hide
        // carries "6".
        cortanaGuide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                outUse = "6";

                CortanaHelper.launchCortana(LauncherApplication.getAppContext(), 5);
                UserBehaviorIpcManager.getInstance().report(false,
                        "launcher_corana_negative_page_card_click", "card", "3");
                UserBehaviorIpcManager.getInstance().report(false, "launcher_cortana_open", "source", "4", "status", "1");
            }
        });

    }


    /**
     * Owner hook for slide events; release clears it.
     */
    public void setScrollerCallBack(ScrollerCallback callback) {
        this.scrollerCallback = callback;
    }

    /**
     * Called when a drag settles without a full finish. Hidden leads to hideExtraView; shown snaps
     * to offset 0 at full opacity. The callback fires in both cases.
     */
    @Override
    public void onScrollSettled(boolean shown) {
        if (!shown) {
            hideExtraView();
        } else {
            ExtraPageView.this.scrollTo(0, 0);
            ExtraPageView.this.setAlpha(1f);
        }
        if (scrollerCallback != null) {
            scrollerCallback.onScrollChanged(ExtraPageView.this);
        }
    }

    /**
     * Inflates first so the later steps have views. A non-immediate show parks the page one screen
     * width to the right and fully transparent; onScrolling then brings it in. An immediate show
     * places it at 0 straight away. Visibility is set last, after the position is final.
     */
    @Override
    public void onShow(boolean immediately) {

        inflateExtraView();

        if (!immediately) {
            touchMode = 1;
            ExtraPageView.this.scrollTo(ScreenUtils.getScreenWidth(), 0);
            ExtraPageView.this.setAlpha(0f);
            if (scrollerCallback != null) {
                scrollerCallback.onPrepareShow();
            }
        } else {
            touchMode = 1;
            ExtraPageView.this.scrollTo(0, 0);
            ExtraPageView.this.setAlpha(1f);
        }
        if (scrollerCallback != null) {
            scrollerCallback.onScrollChanged(ExtraPageView.this);
        }

        ExtraPageView.this.setVisibility(View.VISIBLE);
    }

    /**
     * A finished hide also brings the launcher back: restoreWorkspace if the workspace was hidden,
     * otherwise an animated showWorkspace. A finished show snaps into place and records in two
     * stores that the page has been opened.
     */
    @Override
    public void onScrollFinished(boolean isHide, boolean isImmediately) {

        if (isHide) {

            hideExtraView();
            Launcher launcher = LauncherHolder.getInstance().getLauncher();
            if (launcher != null && !launcher.isDestroyed()) {
                if (launcher.isWorkspaceHidden()) {
                    launcher.restoreWorkspace();
                } else {
                    launcher.showWorkspace(true);
                }
            }
        } else {
            ExtraPageView.this.scrollTo(0, 0);
            ExtraPageView.this.setAlpha(1f);
            CommonPrefs.getInstance().setExtraPageShown(true);
            NewsGuideManager.getInstance().setExtraPageOpened(true);
        }
        if (scrollerCallback != null) {
            scrollerCallback.onScrollFinished(isHide);
        }
    }

    /**
     * Alpha falls off linearly with distance in either direction. With a width of 1080, x = 540
     * gives 0.5 and x = -270 gives 0.75.
     */
    @Override
    public void onScrolling(boolean dragging, final int positionX) {
        ExtraPageView.this.scrollTo(positionX, 0);
        ExtraPageView.this.setAlpha(1f - Math.abs(positionX) * 1f / ScreenUtils.getScreenWidth());
        if (scrollerCallback != null) {
            scrollerCallback.onScrollChanged(ExtraPageView.this);
        }
    }

    /**
     * Constant key that identifies this observer to its caller.
     */
    @Override
    public String getKey() {
        return "ExtraPageView";
    }

    /**
     * Moves the page off screen, makes it transparent and GONE, then tells the callback and
     * LauncherHolder in that order.
     */
    private void hideExtraView() {
        ExtraPageView.this.scrollTo(ScreenUtils.getScreenWidth(), 0);
        ExtraPageView.this.setAlpha(0f);
        ExtraPageView.this.setVisibility(View.GONE);
        if (scrollerCallback != null) {
            scrollerCallback.onHidden();
        }
        LauncherHolder.onExtraPageHidden(ExtraPageView.this);
    }

    /**
     * Expects a helper set through setScrollerHelper, since it calls release on it directly.
     * Afterwards both the helper and the callback are null, and the touch paths skip scroller
     * handling.
     */
    public void release() {
        scrollerHelper.release();
        clearAnimation();
        scrollerCallback = null;
        scrollerHelper = null;
    }

    public void setScrollerHelper(ScrollerHelper scrollerHelper) {
        this.scrollerHelper = scrollerHelper;
    }

    public ScrollerHelper getScrollerHelper() {
        return scrollerHelper;
    }

    /**
     * Does nothing without a helper. Scrolling is enabled before the scroll starts, so a helper
     * that was disabled still runs it.
     */
    public void startScroll(ScrollerHelper.ScrollerListener scrollerListener) {

        if (scrollerHelper != null) {

            scrollerHelper.setScrollEnabled(true);
            scrollerHelper.startScroll(0, 0, true, true, scrollerListener);

        }

    }

    /**
     * The order matters. Any touch collapses an anchored panel; touches are dropped while the
     * scroller runs in mode 2; a panel in transition takes the event; the adapter sees the event
     * only when both the list and the page are idle; then normal dispatch follows.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        inflateExtraView();

        if (slidingPanel != null) {
            if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED) {
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        }

        if (touchMode == 1 && scrollerHelper != null && scrollerHelper.isScrolling()
                && scrollerHelper.getMode() == 2) {
            return false;
        }

        if (dispatchPanelTouchEvent(ev)) {
            return false;
        }

        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && (scrollerHelper == null || !scrollerHelper.isScrolling()) && adapter != null) {
            adapter.dispatchTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);

    }

    /**
     * Only panel states other than EXPANDED and COLLAPSED are forwarded. A true result makes
     * dispatchTouchEvent return false without calling super.
     */
    private boolean dispatchPanelTouchEvent(MotionEvent ev) {
        if (slidingPanel != null) {
            if (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED
                    && slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                return slidingPanel.dispatchTouchEvent(ev);
            }
        }

        return false;
    }

    /**
     * Scroller handling applies only in touch mode 1. Touches meant for cards stay with the
     * children, but the down X is still recorded so a later horizontal drag is measured from the
     * right start point. While the news guide animates, every event is intercepted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        inflateExtraView();

        if (scrollerHelper != null && touchMode == 1) {

            if (shouldInterceptCardTouch(ev)) {
                scrollerHelper.setDownX(ev.getRawX());
                return super.onInterceptTouchEvent(ev);
            }

            if (scrollerHelper.onInterceptTouchEvent(ev, true)) {
                return true;
            }

            if (NewsGuideManager.getInstance().isAnimating()) {
                return true;
            }

        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * True means the touch belongs to the panel or to a card rather than to the page scroller.
     * That is the case when the panel is not collapsed, or when the page is not scrolling and the
     * touch lands on a card that can still scroll its own content.
     */
    private boolean shouldInterceptCardTouch(MotionEvent ev) {

        if (slidingPanel != null &&
                slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
            return true;
        }

        if (!scrollerHelper.isScrolling() && isTouchOnCard(ev)) {
            return true;
        }

        return false;

    }

    /**
     * Compares the touch Y with each child's decorated top and bottom, with strict bounds, so a
     * touch exactly on an edge misses. A contact card qualifies with 5 contacts but not with 4. A
     * nearby card with 5 items qualifies at index 2 (2 < 4) but not at index 4. A top news card
     * with 2 items qualifies at index 0.
     */
    private boolean isTouchOnCard(MotionEvent event) {
        if (event == null) {
            return false;
        }

        if (recyclerView != null && layoutManager != null && orientationHelper != null) {
            float y = event.getY();
            final int childCount = recyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = layoutManager.getChildAt(i);
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(child);
                int top = orientationHelper.getDecoratedStart(child);
                int bottom = orientationHelper.getDecoratedEnd(child);

                boolean touchOn = false;

                if (y > top && y < bottom) {
                    touchOn = true;
                }

                if (touchOn && viewHolder instanceof ContactCardHolder) {
                    if (adapter != null && adapter.getContactCount() > 4) {
                        return touchOn;
                    }
                } else if (touchOn && viewHolder instanceof NearbyCardHolder) {
                    int cardH = adapter.getNearbyItemCount();
                    if (adapter != null && cardH > 3 && (adapter.getNearbyCurrentIndex() < (cardH - 1))) {
                        return touchOn;
                    }
                } else if (touchOn && viewHolder instanceof TopNewsCardHolder) {
                    int cardH = adapter.getTopNewsItemCount();
                    if (adapter != null && cardH > 1 && adapter.getTopNewsCurrentIndex() < (cardH - 1)) {
                        return touchOn;
                    }
                }
            }
        }

        return false;
    }

    /**
     * The adapter sees every event before the split between cards and the scroller, which works
     * the same way as in onInterceptTouchEvent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        inflateExtraView();

        if (adapter != null) {
            adapter.onTouchEvent(ev);
        }

        if (scrollerHelper != null && touchMode == 1) {

            if (shouldInterceptCardTouch(ev)) {
                return super.onTouchEvent(ev);
            }

            if (scrollerHelper.onTouchEvent(ev, true)) {
                return true;
            }

            // a touch left of the guide boundary is consumed by the guide
            if (NewsGuideManager.getInstance().isAnimating()) {
                if (NewsGuideManager.getInstance().getOffsetY() >= ev.getRawX()) {
                    NewsGuideManager.getInstance().consumeGuideSwipe();
                    return true;
                }
            }

        }

        return super.onTouchEvent(ev);
    }


    /**
     * Observation follows window attachment. toolBoxContainer is null before inflation, so a view
     * attached before that does not start observing until it is attached again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (toolBoxContainer != null) {
            toolBoxContainer.startObserving();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (toolBoxContainer != null) {
            toolBoxContainer.stopObserving();
        }
    }

    /**
     * Loads the enabled cards into the adapter. When the tool box is supported, the list gets a 48
     * dp bottom margin, dragView becomes clickable and the tool box is shown; otherwise the margin
     * is 0 and the tool box is hidden.
     */
    public void refreshCardList() {

        inflateExtraView();

        if (adapter != null) {

            List<CardItem> cardList = CardDataProvider.getEnabledCards();
            adapter.setCards(cardList);

            if (UpgradeSettings.getInstance().isKeySupportExtraPageToolbox()) {
                LayoutParams itemParams =
                        (LayoutParams) recyclerView.getLayoutParams();
                itemParams.bottomMargin = DisplayUtils
                        .toPixelsInt(getContext(), 48);
                recyclerView.setLayoutParams(itemParams);
                dragView.setClickable(true);
                toolBoxContainer.show();
            } else {
                LayoutParams itemParams =
                        (LayoutParams) recyclerView.getLayoutParams();
                itemParams.bottomMargin = DisplayUtils
                        .toPixelsInt(getContext(), 0);
                recyclerView.setLayoutParams(itemParams);
                dragView.setClickable(false);
                toolBoxContainer.hide();
            }
            // With exactly one item and isEnabledByDefault set, the list is hidden and the
            // settings entry is shown instead. INVISIBLE keeps the list's layout, so switching
            // back does not change any sizes.
            if (adapter.getItemCount() == 1 && UpgradeSettings.getInstance().isEnabledByDefault()) {
                recyclerView.setVisibility(View.INVISIBLE);
                settingRoot.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                settingRoot.setVisibility(View.INVISIBLE);
            }

        }

    }

    /**
     * A null or empty list returns before anything changes, so scrolling stays as it was.
     * Otherwise scrolling is turned off, and every branch turns it back on except the one that
     * starts the gift animation, which re-enables it when the fly-to-card step ends.
     */
    private void updateCards(List<CardItem> cardList) {
        if (cardList == null || cardList.isEmpty()) {
            return;
        }
        layoutManager.setScrollEnabled(false);

        // the gift animation only runs when the first card is the EarnCash card and the cloud switch is on
        String cardJsonStr = CloudConfig.getStringValue(Integer.valueOf(4), "negativescreen_edit_array", "cards_array", "");
        String earnCashFlag = "0";
        // If the key is absent, optString returns an empty string, so the flag is not "1". If the
        // JSON cannot be parsed, the flag falls back to "0".
        if (!TextUtils.isEmpty(cardJsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(cardJsonStr);
                earnCashFlag = jsonObject.optString("earn_cash");
            } catch (Exception e) {
                earnCashFlag = "0";
            }
        }
        // The gift path also needs EarnTask 6 to exist and be completed.
        EarnTask earnCashTask = EarnManagerClient.getInstance().getTask(6);
        if ("1".equalsIgnoreCase(earnCashFlag) && earnCashTask != null && earnCashTask.completed) {
            CardItem firstCard = cardList.get(0);
            boolean earnCashSupported = UpgradeSettings.getInstance().isKeySupportExtraPageEarnCash();
            if (firstCard != null
                    && firstCard.getType() == CardItem.TYPE_EARN_CASH
                    && earnCashSupported
                    && !CommonPrefs.getInstance().isEarnCashAnimShown() && !earnCashPlaying) {
                // The list is scrolled to the top so the first card is on screen, and the card's
                // own gift icon is hidden while the overlay plays.
                earnCashPlaying = true;
                if (recyclerView != null) recyclerView.scrollToPosition(0);
                layoutManager.setScrollEnabled(false);
                Logger2.logRemote("ExtraPageView", "EarnCash Lottie Show.");
                setEarnCashCardGiftVisibility(View.INVISIBLE);
                startEarnCashAnim();
            } else {
                layoutManager.setScrollEnabled(true);

                // When the animation does not play, attached EarnCash holders just refresh their
                // gift state.
                refreshEarnCashCards();

            }
        } else {
            layoutManager.setScrollEnabled(true);
        }
    }

    /**
     * Recomputes each card's status and enabled flag from the upgrade settings, cloud switches,
     * availability, sign-in and terms. It then saves the cards and clears the refresh flag. Types
     * not matched below are saved unchanged.
     */
    public void refreshCardSettings() {
        UpgradeSettings upgrade = UpgradeSettings.getInstance();
        cortanaEnabled = CortanaHelper.isCortanaAvailable();

        boolean isCortanaAuthenticated;
        boolean isTermsAccept;
        // Sign-in and terms are queried only when the service is available; otherwise both stay
        // false, which disables every card gated on cortanaEnabled.
        if (cortanaEnabled) {
            isCortanaAuthenticated = CortanaManager.getInstance().createAuthClient().isAuthReady();
            isTermsAccept = new PrivacyStore(LauncherApplication.getInstance().getApplicationContext())
                    .isTermsAccepted();
        } else {
            isCortanaAuthenticated = false;
            isTermsAccept = false;
        }

        final boolean isContactCloudEnable = upgrade.isKeySetNewContactCloudEnable();
        final boolean cortanaCloudEnable = upgrade.isKeyNewCortanaCloudEnable();

        List<CardItem> cardList = CardDataProvider.getAllCards();
        final boolean isContactPermissionEnable = ContactCardHolder.hasContactPermission();

        int cardCount = cardList.size();
        for (int i = 0; i < cardCount; ++i) {
            CardItem cardItem = cardList.get(i);
            int type = cardItem.getType();
            if (type == 6) {
                // Type 6 is enabled only while sign-in is not ready, and types 7 and 8 only once
                // it is ready with terms accepted. For example, with both cloud switches on and
                // sign-in ready but terms not accepted, 6, 7 and 8 are off, while 9 and 12 are on.
                cardItem.setStatus(upgrade.isKeySupportExtraPageMockup() ? 1 : 5);
                cardItem.setEnabled(cortanaCloudEnable && cortanaEnabled && !isCortanaAuthenticated);
            } else if (type == 7) {
                cardItem.setStatus(upgrade.isKeySupportExtraPageSchedule() ? 1 : 5);
                cardItem.setEnabled(cortanaCloudEnable && cortanaEnabled && isCortanaAuthenticated && isTermsAccept);
            } else if (type == 8) {
                cardItem.setStatus(upgrade.isKeySupportExtraPageNearby() ? 1 : 5);
                cardItem.setEnabled(cortanaCloudEnable && cortanaEnabled && isCortanaAuthenticated && isTermsAccept);
            } else if (type == 9) {
                cardItem.setStatus(upgrade.isKeySupportExtraPageTopnews() ? 1 : 5);
                cardItem.setEnabled(cortanaCloudEnable && cortanaEnabled);
            } else if (type == 12) {
                cardItem.setStatus(upgrade.isKeySupportExtraPageVoiceinput() ? 2 : 6);
                cardItem.setEnabled(cortanaCloudEnable && cortanaEnabled && isCortanaAuthenticated);
            } else if (type == 2) {
                cardItem.setStatus(upgrade.isKeySupportExtraPageContacts() ? 1 : 5);
                cardItem.setEnabled(isContactCloudEnable && isContactPermissionEnable);
            }
        }

        CardDataProvider.saveCards(context, cardList);
        CardDataProvider.setNeedRefresh(false);

    }

    /**
     * Order matters. outUse, enter time and exposure flags are reset before any card can report.
     * Inflation happens before the adapter and panel are touched. The settings listener is
     * registered here and removed in hide, so show and hide are expected to alternate.
     */
    public void show() {
        outUse = "1";
        enterTime = DateTimeUtil.getCurrentMillis();
        showing = true;
        resetCardExposure();
        inflateExtraView();
        registerSettingsListener();
        this.requestFocus();
        if (adapter != null) {
            adapter.onShow();
        }
        if (slidingPanel != null) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }

        if (toolBoxContainer != null) {
            toolBoxContainer.refreshStates();
        }

        // The enabled cards may start the gift animation through updateCards.
        List<CardItem> cardList = CardDataProvider.getEnabledCards();

        updateCards(cardList);

        ExtraScreenStats.reportShow(displayState, cardState,
                editorState, launcherFlag);

        // default_launcher is 1 when the launcher wizard is done and 2 otherwise.
        UserBehaviorIpcManager.getInstance().report(
                false,
                "launcher_negativescreen_new", "display", "1",
                "default_launcher", String.valueOf(
                        LauncherWizardState.getInstance().isDone() ? 1 : 2
                )
        );
    }

    /**
     * Passing true hides the guide and does nothing else. Passing false shows it only when the
     * service is available, sign-in is ready and both upgrade switches are on. In that case it
     * also reports the visible cards when the service is available or pet support is on.
     */
    public void updateCortanaGuide(boolean hideGuide) {

        if (cortanaGuide != null) {
            if (hideGuide) {
                cortanaGuide.setVisibility(GONE);
            } else {
                if (cortanaEnabled) {
                    if (CortanaManager.getInstance().createAuthClient().isAuthReady()
                            && UpgradeSettings.getInstance().isKeySupportExtraPageVoiceinput()
                            && UpgradeSettings.getInstance().isKeyNewCortanaCloudEnable()) {

                        cortanaGuide.setVisibility(VISIBLE);
                        UserBehaviorIpcManager.getInstance().report(false,
                                "launcher_corana_negative_page_card_show", "card", "5");
                    } else {
                        cortanaGuide.setVisibility(GONE);
                    }
                } else {
                    cortanaGuide.setVisibility(GONE);
                }

                if (cortanaEnabled || UpgradeSettings.getInstance().isKeySupportExtraPageCheetahPet()) {
                    reportVisibleCards(recyclerView);
                }

            }
        }
    }

    /**
     * The work is posted so it runs after the pending layout, when the visible positions are
     * valid. Every fully visible position is reported; for example, first 1 and last 3 give a
     * length of 2 and report positions 1, 2 and 3. The scroll listener is removed before it is
     * added so repeated calls leave a single copy.
     */
    private void reportVisibleCards(final RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }

        if (recyclerView.getLayoutManager() == null) {
            return;
        }

        if (recyclerView.getAdapter() == null) {
            return;
        }

        recyclerView.post(new Runnable() {
            @Override
            public void run() {

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                ExtraPageAdapter adapter = (ExtraPageAdapter) recyclerView.getAdapter();
                int firstCompletelyVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                int lastCompletelyVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();

                if (firstCompletelyVisiblePosition != RecyclerView.NO_POSITION
                        && lastCompletelyVisiblePosition != RecyclerView.NO_POSITION) {
                    int length = lastCompletelyVisiblePosition - firstCompletelyVisiblePosition;
                    for (int i = 0; i <= length; i++) {
                        int position = firstCompletelyVisiblePosition + i;
                        int type = adapter.getItemViewType(position);
                        reportCardShow(type);
                    }
                }

                recyclerView.removeOnScrollListener(cardScrollListener);
                recyclerView.addOnScrollListener(cardScrollListener);

            }
        });
    }

    /**
     * Reports the card type newly revealed at the edge the list scrolls toward. The last type
     * reported for each direction is kept for the life of the view, so scrolling to the same edge
     * card again does not report it twice.
     */
    RecyclerView.OnScrollListener cardScrollListener = new RecyclerView.OnScrollListener() {

        int lastFirstType = -1;
        int lastLastType = -1;

        @Override
        public void onScrolled(RecyclerView recycler, int dx, int dy) {
            super.onScrolled(recycler, dx, dy);

            if (recycler == null) {
                return;
            }

            if (recycler.getLayoutManager() == null) {
                return;
            }

            if (recycler.getAdapter() == null) {
                return;
            }

            LinearLayoutManager layoutManager = (LinearLayoutManager) recycler.getLayoutManager();
            ExtraPageAdapter adapter = (ExtraPageAdapter) recycler.getAdapter();

            int firstCompletelyVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            int lastCompletelyVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
            layoutManager.findFirstVisibleItemPosition();
            layoutManager.findLastVisibleItemPosition();

            // If no card is fully visible, for example one card taller than the list, the listener
            // reports nothing.
            if (firstCompletelyVisiblePosition == RecyclerView.NO_POSITION
                    || lastCompletelyVisiblePosition == RecyclerView.NO_POSITION) {
                return;
            }

            // Movements of 2 px or less are ignored. dy = 5 reports the last fully visible card,
            // and dy = -5 reports the first.
            if (dy > 0 && Math.abs(dy) > 2) {//往上滑动(下游内容)
                int lastItem = adapter.getItemViewType(lastCompletelyVisiblePosition);
                if (lastLastType == -1 || lastLastType != lastItem) {
                    lastLastType = lastItem;
                    reportCardShow(lastItem);
                }
            } else if (dy < 0 && Math.abs(dy) > 2) {
                int firstItem = adapter.getItemViewType(firstCompletelyVisiblePosition);
                if (lastFirstType == -1 || lastFirstType != firstItem) {
                    lastFirstType = firstItem;
                    reportCardShow(firstItem);
                }
            }

        }

    };

    /**
     * Each of the four types is reported at most once after its flag is armed; other types are
     * ignored. The flags are re-armed by resetCardExposure on every show and resume.
     */
    private void reportCardShow(int cardType) {

        switch (cardType) {
            case CardItem.TYPE_CORTANA:
                if (cortanaCard6Pending) {
                    UserBehaviorIpcManager.getInstance().report(false,
                            "launcher_corana_negative_page_card_show", "card", "1");
                    cortanaCard6Pending = false;
                }

                break;
            case CardItem.TYPE_SCHEDULE:
                if (cortanaCard7Pending) {
                    UserBehaviorIpcManager.getInstance().report(false,
                            "launcher_corana_negative_page_card_show", "card", "2");
                    cortanaCard7Pending = false;
                }
                break;
            case CardItem.TYPE_NEARBY:
                if (cortanaCard8Pending) {
                    UserBehaviorIpcManager.getInstance().report(false,
                            "launcher_corana_negative_page_card_show", "card", "3");
                    cortanaCard8Pending = false;
                }
                break;
            case CardItem.TYPE_TOP_NEWS:
                if (cortanaCard9Pending) {
                    UserBehaviorIpcManager.getInstance().report(false,
                            "launcher_corana_negative_page_card_show", "card", "4");
                    cortanaCard9Pending = false;
                }
                break;
            default:
                break;
        }
    }


    /**
     * They start false, so nothing is reported before the first show or resume.
     */
    boolean cortanaCard6Pending = false;
    boolean cortanaCard7Pending = false;
    boolean cortanaCard8Pending = false;
    boolean cortanaCard9Pending = false;

    private void resetCardExposure() {
        cortanaCard6Pending = true;
        cortanaCard7Pending = true;
        cortanaCard8Pending = true;
        cortanaCard9Pending = true;
    }

    /**
     * Undoes show. showing is cleared first, the adapter and tool box pause, the panel collapses
     * and the listener is removed. The exit time is taken just before the lifetime report so the
     * report covers the whole visit.
     */
    public void hide() {
        showing = false;
        inflateExtraView();
        this.clearFocus();

        if (adapter != null) {
            adapter.onHide();
        }

        if (slidingPanel != null) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }

        if (toolBoxContainer != null) {
            toolBoxContainer.onPause();
        }

        unregisterSettingsListener();

        exitTime =
                DateTimeUtil.getCurrentMillis();

        reportLifetime();


    }


    /**
     * Drives the gift sequence. On start, the background begins its endless spin. On end, the
     * Lottie view gives way to the static image, the background shrinks and fades over 300 ms and
     * keeps that end state, and the image then flies to the card.
     */
    private AnimatorListenerAdapter giftAnimListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            earnCashBackground.startAnimation(earnCashRotate);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (giftBoxAnimation != null) {
                giftBoxAnimation.setVisibility(View.INVISIBLE);
            }
            if (earnCashImage != null) {
                earnCashImage.setVisibility(View.VISIBLE);
            }
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);

            //缩放动画和镂空逐渐消失
            AnimationSet bgAnimSet = new AnimationSet(true);
            bgAnimSet.addAnimation(scaleAnimation);
            bgAnimSet.addAnimation(alphaAnimation);
            bgAnimSet.setInterpolator(new LinearInterpolator());
            bgAnimSet.setFillAfter(true);
            bgAnimSet.setFillBefore(false);
            bgAnimSet.setDuration(300);
            earnCashBackground.startAnimation(bgAnimSet);

            //移动回去
            startEarnCashFinishAnim();
        }
    };

    /**
     * The animation stub is inflated only once, because earnCashAnimView guards it and a stub
     * cannot inflate twice. The views and the rotation are looked up and rebuilt on each run. One
     * spin takes 3500 ms and repeats without end.
     */
    private void startEarnCashAnim() {
        if (extraView == null) {
            return;
        }
        if (earnCashAnimView == null) {
            ViewStub stub = (ViewStub) extraView.findViewById(R.id.viewstub_earn_cash_anim);
            earnCashAnimView = stub.inflate();
        }

        Logger2.debug("ExtraPageView", "EarnCash startGetCashView");

        //start循环背景旋转动画
        earnCashBackground = (ImageView) earnCashAnimView.findViewById(R.id.iv_earn_cash_animation_bg);
        earnCashImage = (ImageView) earnCashAnimView.findViewById(R.id.iv_earn_cash_animation_image);
        giftBoxAnimation = (LottieAnimationView) earnCashAnimView.findViewById(R.id.lottie_gift_box_get);

        earnCashRotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        earnCashRotate.setInterpolator(new LinearInterpolator());
        earnCashRotate.setDuration(3500);//设置动画持续时间
        earnCashRotate.setRepeatCount(Animation.INFINITE);

        earnCashBackground.setVisibility(View.VISIBLE);
        giftBoxAnimation.setVisibility(View.VISIBLE);
        setEarnCashCardGiftVisibility(View.INVISIBLE);
        giftBoxAnimation.setImageAssetsFolder("images/");
        giftBoxAnimation.setAnimation("launcher_cash_get.json");
        // A repeat count of 1 plays the Lottie file twice, so the end callback fires after the
        // second pass.
        giftBoxAnimation.setRepeatCount(1);
        giftBoxAnimation.addAnimatorListener(giftAnimListener);
        giftBoxAnimation.playAnimation();
    }


    /**
     * Moves the static image from its own top-left toward a point offset by (20.5 dp, 63.5 dp) and
     * shrinks it about its top-left corner. At density 2 with a left of 100 px, transX = 100 - 41
     * = 59, and the X target is -59 × 267 / 90 ≈ -175 px. The end scale 0.33707866 is about 90 /
     * 267.
     */
    private void startEarnCashFinishAnim() {

        if (earnCashImage != null) {
            int earnCashImageLocationX = earnCashImage.getLeft();
            int earnCashImageLocationY = earnCashImage.getTop();

            //获奖动画的左上角，移动至EarnCash卡片小礼包处
            int transX = earnCashImageLocationX - DisplayUtils.toPixelsInt(context, 20.5f);
            int transY = earnCashImageLocationY - DisplayUtils.toPixelsInt(context, 63.5f);

            TranslateAnimation translateAnimation = new TranslateAnimation(
                    0,
                    -transX * 267f / 90f,
                    0,
                    -transY * 267f / 90f
            );
            translateAnimation.setInterpolator(new LinearInterpolator());

            //缩放动画，左上角为起点
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.33707866f,
                    1.0f, 0.33707866f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            scaleAnimation.setInterpolator(new LinearInterpolator());

            earnCashAnimSet = new AnimationSet(true);
            earnCashAnimSet.setInterpolator(new LinearInterpolator());
            earnCashAnimSet.setDuration(1000);
            earnCashAnimSet.addAnimation(translateAnimation);
            earnCashAnimSet.addAnimation(scaleAnimation);

            Logger2.debug("ExtraPageView", "EarnCash startEarnCashFinishAnim");

            earnCashAnimSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                // Completes the sequence. The card's gift reappears, list scrolling is restored,
                // and the shown flag is saved, which stops updateCards from playing the animation
                // again.
                @Override
                public void onAnimationEnd(Animation animation) {
                    Logger2.debug("ExtraPageView",
                            "EarnCash startEarnCashFinishAnim Finish");
                    earnCashImage.setVisibility(View.INVISIBLE);
                    setEarnCashCardGiftVisibility(View.VISIBLE);
                    layoutManager.setScrollEnabled(true);
                    CommonPrefs.getInstance().setEarnCashAnimShown(true);
                    earnCashPlaying = false;
                }
            });
            earnCashImage.startAnimation(earnCashAnimSet);
        }

    }


    /**
     * Uses the times stored by show and hide; with an enter of 10000 and an exit of 25500, the
     * duration passed to toSeconds is 15500 ms.
     */
    private void reportLifetime() {
        long lifetime = exitTime - enterTime;
        UserBehaviorIpcManager.getInstance().report(
                false,
                "launcher_negativescreen_lifetime",
                "intime", MiscUtils.formatDateTime(enterTime),
                "outtime", MiscUtils.formatDateTime(exitTime),
                "lifetime", DateTimeUtil.toSeconds(lifetime),
                "outuse", outUse
        );
    }

    /**
     * refreshCardSettings has to run before updateCortanaGuide, because it sets the cortanaEnabled
     * value the guide check reads. The exposure flags are re-armed so the guide check can report
     * the cards again.
     */
    public void resume() {
        resetCardExposure();
        refreshCardSettings();

        if (toolBoxContainer != null) {
            toolBoxContainer.onResume();
        }

        if (adapter != null) {
            adapter.onResume();
        }

        updateCortanaGuide(false);
    }

    /**
     * Pauses the tool box and the adapter; unlike hide, it leaves the settings listener and the
     * lifetime timing alone.
     */
    public void pause() {

        if (toolBoxContainer != null) {
            toolBoxContainer.onPause();
        }

        if (this.adapter != null) {
            adapter.onPause();
        }
    }

    /**
     * Pairs with the removal in onDestroy.
     */
    public void registerAppStateListener() {
        AppStateMonitor.getInstance().addListener(this);
    }

    /**
     * Detaches the animation listeners so callbacks already pending do not touch views after
     * destruction, then stops app-state updates and destroys the adapter.
     */
    public void onDestroy() {
        if (giftBoxAnimation != null) {
            giftBoxAnimation.removeAnimatorListener(giftAnimListener);
        }
        if (earnCashAnimSet != null) {
            earnCashAnimSet.setAnimationListener(null);
        }
        AppStateMonitor.getInstance().removeListener(this);
        if (this.adapter != null) {
            adapter.onDestroy();
        }
    }

    /**
     * Consumes back only to collapse an expanded or anchored panel. It returns false otherwise,
     * leaving back handling to the caller.
     */
    public boolean onBackPressed() {

        inflateExtraView();

        if (slidingPanel != null) {
            if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED
                    || slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED) {
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                return true;
            }
        }

        return false;

    }


    @Override
    public void onPageSelected(int index) {
        if (this.adapter != null) {
            adapter.onPageSelected(index);
        }
    }

    /**
     * Runs refreshCardList whenever the adapter exists, and initContext creates one in every
     * constructor.
     */
    public void refreshCardsIfNeeded() {
        if (this.adapter != null) {
            refreshCardList();
        }
    }

    /**
     * Reaches only holders currently attached as children, which is why updateCards scrolls to the
     * top before hiding the gift.
     */
    public void setEarnCashCardGiftVisibility(int visibility) {
        if (this.recyclerView != null) {
            int count = recyclerView.getChildCount();
            for (int i = 0; i < count; ++i) {

                View child = recyclerView.getChildAt(i);
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(child);
                if (viewHolder instanceof EarnCashCardHolder) {
                    EarnCashCardHolder cardHolder = (EarnCashCardHolder) viewHolder;
                    cardHolder.setGiftVisibility(visibility);
                }
            }
        }
    }

    /**
     * Like the method above, only attached EarnCash holders are refreshed; cards off screen are
     * not touched.
     */
    private void refreshEarnCashCards() {
        if (this.recyclerView != null) {
            int count = recyclerView.getChildCount();
            for (int i = 0; i < count; ++i) {
                View child = recyclerView.getChildAt(i);
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(child);
                if (viewHolder instanceof EarnCashCardHolder) {
                    EarnCashCardHolder cardHolder = (EarnCashCardHolder) viewHolder;
                    cardHolder.refreshGift();
                }
            }
        }
    }


    public void setAdapterLocked(boolean isLocked) {
        if (adapter != null) {
            adapter.setLocked(isLocked);
        }
    }


    /**
     * It is registered for typeTwo and typeThree, but only typeTwo changes anything. Its param
     * must be a Boolean, since it is cast directly. An editable value of true unlocks the adapter.
     */
    private final NotificationCenter.NotificationListener settingsListener = new NotificationCenter.NotificationListener() {
        @Override
        public void onNotify(int id, Object param, Object extra) {
            if (NotificationCenter.typeTwo == id) {
                boolean editable = (Boolean) param;
                setAdapterLocked(!editable);
            }
        }
    };

    /**
     * Called from show; hide calls the matching removal.
     */
    private void registerSettingsListener() {
        NotificationCenter.getInstance().addListener(NotificationCenter.typeTwo, settingsListener);
        NotificationCenter.getInstance().addListener(NotificationCenter.typeThree, settingsListener);
    }

    private void unregisterSettingsListener() {
        NotificationCenter.getInstance().removeListener(NotificationCenter.typeTwo, settingsListener);
        NotificationCenter.getInstance().removeListener(NotificationCenter.typeThree, settingsListener);
    }


    /**
     * Whenever the adapter exists, its result is returned as is and super is skipped.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (adapter != null) {
            return adapter.onKeyUp(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (adapter != null) {
            return adapter.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * While the adapter exists, super.dispatchKeyEvent never runs. Key events therefore reach
     * neither the child views nor this view's onKeyDown and onKeyUp by the usual route.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (adapter != null) {
            return adapter.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Passed through to the adapter; ignored if there is none.
     */
    public void onScreenSwitchStart() {
        if (adapter != null) {
            adapter.onScreenSwitchStart();
        }
    }

    public void setPanelTopOffset(int offset) {
        if (adapter != null) {
            adapter.setPanelTopOffset(offset);
        }
    }

    /**
     * The adapter hears about the change before the framework handles it in super.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (adapter != null) {
            adapter.onConfigurationChanged(newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (adapter != null) {
            adapter.onWindowFocusChanged(hasWindowFocus);
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

}
