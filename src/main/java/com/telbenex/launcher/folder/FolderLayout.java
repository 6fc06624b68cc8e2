/*
 * Hosts a folder inside a pull-to-refresh scroll view and links vertical gestures to showing or
 * hiding an ad card that FolderController manages. setup measures sizes and needs the context to
 * be the Launcher. onFinishInflate then wires the scroll view's pull, scroll and refresh
 * callbacks, the tap handler and the add-apps button. setFolder must come after it because it uses
 * the scroll container and drag helper created there. When ads are enabled and available,
 * onInterceptTouchEvent decides which vertical moves to take, and onTouchEvent and the scroll
 * callback hide the card on upward moves and show it on downward ones.
 */
package com.telbenex.launcher.folder;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.alterel.common.CmlCommons;
import com.cmcm.catalog.core.AppEntry;
import com.cmcm.gl.engine.util.DisplayUtil;
import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewGroup;
import com.cmcm.gl.view.callbacks.HardwareDrawCallback;
import com.cmcm.gl.widget.GLFrameLayout;
import com.cmcm.gl.widget.GLLinearLayout;
import com.cmcm.gl.widget.GLScrollView;
import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.business.sdk.utils.DimenUtils;
import com.telbenex.launcher.DropTargetManager;
import com.telbenex.launcher.Folder;
import com.telbenex.launcher.FolderInfo;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;
import com.telbenex.launcher.ScrollHelper;
import com.telbenex.launcher.folder.ad.callback.AdStateListener;
import com.telbenex.launcher.folder.ad.ui.AdLayoutManager;
import com.telbenex.launcher.folder.ad.util.AdTimeUtil;
import com.telbenex.launcher.folder.refresh.MyScrollView;
import com.telbenex.launcher.folder.refresh.PullToRefreshBase;
import com.telbenex.launcher.folder.refresh.PullToRefreshScrollView;
import com.telbenex.launcher.typeface.TypefaceManager;
import com.telbenex.launcher.util.BrandUtils;
import com.telbenex.launcher.util.ViewUtils;

public class FolderLayout extends GLFrameLayout implements AdStateListener, TypefaceManager.TypefaceListener {
    private ViewListenerHolder.ViewListener scrollListener;
    private Folder folder = null;
    private GLLinearLayout scrollContainer = null;
    private boolean isDragging = false;
    private GLView topLine = null;
    private boolean refreshTriggered = false;
    private boolean isRefreshing = false;
    private boolean isLocked = false;
    private int touchSlop = 0;
    private OnRefreshListener refreshListener;
    private ObjectAnimator fadeAnimator = null;
    private ObjectAnimator runningAnimator = null;
    private static final Paint layerPaint = new Paint();
    /**
     * Last nonzero pull offset reported while no refresh is running and no runningAnimator is
     * active.
     */
    private int pullOffset = 0;
    private int folderMaxHeight = 0;
    private int promotionCellGap = 0;
    /**
     * Current header offset from the pull view. A value above zero keeps the top line visible.
     */
    private int topOffset = 0;
    private GLScrollView scrollView = null;
    /**
     * Scroll position of the scroll view as of the last scroll callback that was not swallowed by
     * the indicator popup.
     */
    private int scrollY = 0;
    private ScrollHelper dragHelper = null;
    private PullToRefreshScrollView pullToRefreshView = null;
    private Drawable dragAreaDrawable = null;
    private int dragPaddingHorizontal = 0;
    private float downX = 0.0F;
    private float downY = 0.0F;
    private int promotionNotifyDistance = 0;
    private Launcher launcher = null;

    /**
     * Position of the previous touch event, recorded only by onInterceptTouchEvent. Both touch
     * handlers measure moves against it.
     */
    private int lastTouchX = 0;
    private int lastTouchY = 0;
    /**
     * Minimum vertical move in pixels, set to 4dp, for a swipe or scroll step to toggle the ad
     * card.
     */
    private int scrollThreshold = 0;
    private int reservedSpaceA = 0;
    private int reservedSpaceB = 0;
    /**
     * Screen height from DimenUtils, used for the ad space check. The local of the same name in
     * setup is a separate value.
     */
    private int screenHeight = 0;

    public FolderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    private void setup(Context context) {
        // The cast requires the Launcher as context, and any other Context throws
        // ClassCastException here.
        launcher = (Launcher) context;
        // At density 3 this gives 12 px.
        scrollThreshold = DisplayUtil.dipToPx(context, 4.0F);

        screenHeight = DimenUtils.getScreenHeight();

        final int titleHeight = getResources().getDimensionPixelSize(R.dimen.folder_strip_title_height);

        final int statusBarHeight = BrandUtils.getStatusBarHeight(context);
        // The drag layer's height is 0 before its first layout, which is why the display size is
        // read as a fallback.
        int screenHeight = launcher.getDragLayer().getHeight();
        if (screenHeight == 0) {
            Point point = new Point();
            Display display = null;
            int sdkVersion = Build.VERSION.SDK_INT;
            // View.getDisplay exists from API 17 and returns null while the view is detached, so
            // the window manager's default display covers both cases.
            if (sdkVersion >= 17) {
                display = this.getDisplay();
            }

            if (display == null) {
                display = launcher.getWindowManager().getDefaultDisplay();
            }
            ViewUtils.getDisplaySize(display, point);
            screenHeight = point.y;
        }
        // Example: drag layer 1920, no padding, title 120 and status bar 60 give a folderMaxHeight
        // of 1740.
        folderMaxHeight = screenHeight - this.getPaddingBottom() - this.getPaddingTop() - titleHeight - statusBarHeight;

        promotionCellGap = getResources().getDimensionPixelSize(R.dimen.promotion_distance_cell_to_promotion);
        promotionNotifyDistance = getResources().getDimensionPixelSize(R.dimen.promotion_distance_notify);
        dragPaddingHorizontal = getResources().getDimensionPixelSize(R.dimen.folder_drag_horizontal_padding);

        // setFrameDelay is static, so the 20 ms frame interval applies to every ObjectAnimator in
        // the process, not just this one.
        ObjectAnimator.setFrameDelay(20);
        // Fades the layout from alpha 0.3 to 1 over five seconds. It is only built here and is not
        // started.
        fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.3f, 1f);
        fadeAnimator.setDuration(5000);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The ad gesture logic runs only when ads are enabled and currently available. Otherwise
        // the frame layout's default interception applies.
        if (launcher.getFolderController().isAdEnabled() && AdTimeUtil.isAdAvailable()) {

            FolderController controller = launcher.getFolderController();

            if (controller == null) {
                return super.onInterceptTouchEvent(ev);
            }

            FolderInfo folderInfo = controller.getCurrentFolderInfo();

            AdLayoutManager adLayoutManager = controller.getAdLayout();

            if (folderInfo == null || adLayoutManager == null) {
                return super.onInterceptTouchEvent(ev);
            }
            // Folders in the default category never get ad gesture handling, so their touches keep
            // the default path.
            if (TextUtils.equals(folderInfo.category, AppEntry.DEFAULT_CATEGORY)){
                return super.onInterceptTouchEvent(ev);
            }

            int folderHeight = folder.getHeight();

            //状态栏高度
            int statusBarHeight = BrandUtils.getStatusBarHeight(launcher);

            int softButtonsBarHeight = adLayoutManager.getSoftButtonsBarHeight();

            // The status bar height is added to the navigation bar height less the drop target bar
            // height. That sum is then taken off the screen height plus the soft buttons bar.
            int offset = statusBarHeight + (controller.getNavigationBar().getHeight() - controller.getDropTargetBar().getHeight());
            int availableHeight = screenHeight + softButtonsBarHeight - offset;

            // If the folder and the ad card both fit, nothing needs to move. Example: 1800
            // available, card 300 and folder 1400 leave 100, so there is no interception.
            if (availableHeight - adLayoutManager.getSubAdLayoutHeiht() - folderHeight > 0) {
                return super.onInterceptTouchEvent(ev);
            } else if (folderHeight > availableHeight) {

                // A folder taller than the whole available height is left to the scroll view,
                // which scrolls it by itself.
                Logger2.debug("FolderLayouts", "folderHeight 很长啦，没有必要滑动啦，交给ScrollView自己处理啦！");
                return super.onInterceptTouchEvent(ev);

            }

            // Only the middle case reaches this point: the folder fits by itself but not together
            // with the card. For example, 1800 available, card 300 and folder 1600.
            final int x = (int) ev.getX();
            final int y = (int) ev.getY();

            boolean consumeEvent = false;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    int keyAccurateY = y - lastTouchY;
                    int accurateLastX = x - lastTouchX;
                    // A move counts only when it is mostly vertical and beyond the threshold. For
                    // example, dy -20 and dx 5 with a threshold of 12 is an upward swipe.
                    boolean isInitEffectiveMoveGestureHeight = Math.abs(keyAccurateY) > Math.abs(accurateLastX) && Math.abs(keyAccurateY) > scrollThreshold;
                    // An upward swipe is taken only while the card is shown, and a downward one
                    // only while it is hidden. Every other move stays with the children.
                    if (keyAccurateY < 0 && isInitEffectiveMoveGestureHeight) {
                        //向上滑动
                        if (adLayoutManager.getVisibility() == GLView.GONE) {
                            Logger2.debug("FolderLayouts", "广告卡片已隐藏，不拦截");
                            return super.onInterceptTouchEvent(ev);
                        } else {
                            consumeEvent = true;
                        }
                    } else if (keyAccurateY > 0 && isInitEffectiveMoveGestureHeight) {
                        //向下滑动
                        if (adLayoutManager.getVisibility() == GLView.VISIBLE) {
                            Logger2.debug("FolderLayouts", "广告卡片已展示，不拦截");
                            return super.onInterceptTouchEvent(ev);
                        } else {
                            consumeEvent = true;
                        }
                    }
                    break;
            }
            // These are recorded on every action, including DOWN, so each MOVE is compared with
            // the previous event rather than with the start of the gesture.
            lastTouchX = x;
            lastTouchY = y;
            // Non-MOVE actions, and moves that did not qualify, return false here.
            return consumeEvent;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (launcher.getFolderController().isAdEnabled() && AdTimeUtil.isAdAvailable()) {

            final int x = (int) event.getX();
            final int y = (int) event.getY();

            final FolderController controller = launcher.getFolderController();
            final FolderInfo folderInfo = controller.getCurrentFolderInfo();
            final AdLayoutManager adLayoutManager = controller.getAdLayout();
            // Default-category folders skip the ad logic here as well, matching the interception
            // check.
            final boolean innerFolder = folderInfo != null && TextUtils.equals(folderInfo.category, AppEntry.DEFAULT_CATEGORY);
            if (folderInfo == null || adLayoutManager == null || innerFolder) {
                return super.onTouchEvent(event);
            }

            boolean result = true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // lastTouchY is not updated in this method, so the delta is measured from the
                    // last intercepted event and grows as the finger keeps moving.
                    int rawY = y - lastTouchY;
                    int rawX = x - lastTouchX;
                    boolean isInitEffectiveMoveGestureHeight = Math.abs(rawY) > Math.abs(rawX) && Math.abs(rawY) > scrollThreshold;
                    if (rawY < 0 && isInitEffectiveMoveGestureHeight) {
                        //向上滑动
                        if (adLayoutManager.getVisibility() == GLView.VISIBLE) {
                            Logger2.debug("FolderLayouts", "onTouchEvent 向上滑动..........隐藏广告卡片");
                            // 隐藏广告卡片
                            controller.hideAdLayout();
                        }
                    } else if (rawY > 0 && isInitEffectiveMoveGestureHeight) {
                        //向下滑动
                        if (adLayoutManager.getVisibility() == GLView.GONE) {
                            Logger2.debug("FolderLayouts", "onTouchEvent 向下滑动..........展示广告卡片");
                            // 展示广告卡片
                            controller.showAdLayoutWithAd();
                        }
                    } else {
                        // Moves that are short or mostly horizontal return false, as every
                        // non-MOVE action does below.
                        result = false;
                    }
                    break;

                default:
                    result = false;
                    break;
            }
            return result;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onFinishInflate() {
        topLine = findViewById(R.id.top_line);

        // add font changing listener
        TypefaceManager.getInstance().addListener(this);

        pullToRefreshView = (PullToRefreshScrollView) findViewById(R.id.scroll_view);

        // Pull-to-refresh is switched off, but the mode and refresh callback are still set so that
        // enabling it later needs no more wiring.
        pullToRefreshView.setPullToRefreshEnabled(false);//禁用下拉刷新功能
        FolderController controller = launcher.getFolderController();
        if (controller != null && controller.isAdEnabled()) {
            // The pull view reports ad state here only if the controller exists and ads were
            // enabled at inflation. A later change is not picked up.
            pullToRefreshView.setAdStateListener(FolderLayout.this);
        }
        pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener< GLScrollView >() {
            @Override
            public void onRefresh(final PullToRefreshBase< GLScrollView > refreshView) {
                if (refreshListener != null) {
                    // refreshTriggered is set only when a refresh listener exists to receive the
                    // call.
                    refreshTriggered = true;
                    refreshListener.onRefresh();
                }
            }
        });
        pullToRefreshView.setGravity(Gravity.TOP);
        scrollView = pullToRefreshView.getRefreshableView();
        ((MyScrollView) scrollView).setScrollListener(new MyScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // While the indicator popup is shown, a scroll step only dismisses it. scrollY,
                // the top line and the ad card stay unchanged for that step.
                if (launcher.getFolderController().isIndicatorShown()) {
                    launcher.getFolderController().dismissIndicatorPopup();
                    return;
                }


                int scrollViewHeight = scrollView.getScrollY();

                scrollY = scrollViewHeight;
                updateTopLineVisibility();
                updateScrollState();

                if (AdTimeUtil.isAdAvailable()) {
                    // This uses the controller captured during inflation, not the one current at
                    // scroll time.
                    AdLayoutManager adLayoutManager = controller.getAdLayout();


                    // oldt minus t is positive when the scroll position decreased, meaning the
                    // content moves toward its top. For example, oldt 300 and t 280 give 20, which
                    // is above 12, so the card is shown.
                    int keyAccurateY = oldt - t;

                    if (keyAccurateY > 0 && Math.abs(keyAccurateY) > scrollThreshold) {
                        // 向下滑动
                        Logger2.debug("FolderLayouts", "MyScrollView---向下滑动..........展示广告卡片" + ",oldY - y=" + keyAccurateY);
                        if (adLayoutManager != null && adLayoutManager.getVisibility() == GLView.GONE) {
                            controller.showAdLayoutWithAd();
                        }
                    } else if (keyAccurateY < 0 && Math.abs(keyAccurateY) > scrollThreshold) {
                        // 向上滑动
                        Logger2.debug("FolderLayouts", "MyScrollView---向上滑动..........隐藏广告卡片" + ",oldY - y=" + keyAccurateY);
                        if (adLayoutManager != null && adLayoutManager.getVisibility() == GLView.VISIBLE) {
                            controller.hideAdLayout();
                        }
                    }
                }
            }
        });

        pullToRefreshView.setOnPullListener(new PullToRefreshBase.OnPullListener() {
            @Override
            public void onPullOffset(int offset) {
                // Pull offsets are ignored during a refresh or while runningAnimator runs. A zero
                // offset is never stored, so pullOffset keeps the last nonzero value.
                if (!isRefreshing) {
                    if (runningAnimator != null) {
                        if (runningAnimator.isRunning()) {
                            return;
                        }
                    }

                    if (offset != 0) {
                        pullOffset = offset;
                    }
                }
            }

            @Override
            public void onRefreshStart() {
                isRefreshing = true;
            }

            @Override
            public void onHeaderOffsetChanged(int offset) {
                // The header offset feeds updateTopLineVisibility, so a pulled header shows the
                // line even when scrollY is 0.
                topOffset = offset;
                updateTopLineVisibility();
            }
        });
        CmlCommons.setOverScrollMode(scrollView);


        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        scrollContainer = (GLLinearLayout) findViewById(R.id.scroll_container);
        scrollContainer.setOnTouchListener(new GLView.OnTouchListener() {

            @Override
            public boolean onTouch(GLView v, MotionEvent event) {
                // A touch while the popup is shown only dismisses it and consumes the event, so no
                // tap is reported.
                if (launcher.getFolderController().isIndicatorShown()) {
                    launcher.getFolderController().dismissIndicatorPopup();
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                    // Returning true on DOWN makes the container receive the rest of the gesture,
                    // which the tap check on UP or CANCEL needs.
                    return true;
                } else if ((event.getAction() == MotionEvent.ACTION_CANCEL
                        || event.getAction() == MotionEvent.ACTION_UP) && isTapGesture(event)) {
                    // An UP or CANCEL within touch slop counts as a tap. When TAP_TO_RESET is on
                    // and the view is refreshing, the tap is left to the layout's reset handler
                    // instead of scrollListener.
                    if (!PullToRefreshBase.TAP_TO_RESET || pullToRefreshView == null || !pullToRefreshView.isRefreshing()) {
                        if (scrollListener != null) {
                            scrollListener.onViewEvent(v);
                        }
                    }
                }
                // The tap and every other action return false here.
                return false;
            }
        });

        // The helper wraps the scroll view, and setFolder hands it to each folder, so this must
        // run before setFolder.
        dragHelper = new ScrollHelper(scrollView);
        findViewById(R.id.add_localapp).setOnClickListener(new GLView.OnClickListener() {
            @Override
            public void onClick(GLView glView) {
                if (launcher != null) {

                    // The click does nothing while DropTargetManager reports isIntercepted(2).
                    if (DropTargetManager.getInstance().isIntercepted(2)) return;
                    launcher.showAddLocalAppDialog(folder.getAddAppsTarget());
                    folder.onAddAppsStarted();

                    // Opening the add-apps dialog also hides the ad card, using the controller
                    // captured during inflation.
                    if (controller != null) {
                        controller.hideAdLayout();
                    }
                }
            }
        });

        // With TAP_TO_RESET on, a tap on the layout while the pull view is refreshing and no popup
        // is shown resets the pull view.
        if (PullToRefreshBase.TAP_TO_RESET) {
            setOnClickListener(new GLView.OnClickListener() {
                @Override
                public void onClick(GLView view) {
                    if (!launcher.getFolderController().isIndicatorShown()
                            && pullToRefreshView != null && pullToRefreshView.isRefreshing()) {
                        pullToRefreshView.resetState(false, true, 2);
                    }
                }
            });
        }

        // Applies the current typeface once after registering for typeface changes.
        applyTypeface(TypefaceManager.getInstance().getTypeface());
    }

    public void updateScrollState() {
        if (isDragging) {
            return;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The drag area is drawn before super.dispatchDraw, so the children paint over it.
        if (isDragging) {
            if (dragAreaDrawable == null) {
                dragAreaDrawable = getResources().getDrawable(R.drawable.folder_drag_area);
            }
            int l = folder.getLeft() + folder.getPaddingLeft() + dragPaddingHorizontal;
            int r = folder.getRight() - folder.getPaddingRight() - dragPaddingHorizontal;
            int t = folder.getTop();
            // The bottom edge is clipped to the layout's bottom so the area never extends past
            // this view.
            int b = Math.min(folder.getContentBottom(), getBottom());
            // While refreshing, the header shifts the content, so the rectangle moves up by the
            // header offset.
            if (pullToRefreshView.isRefreshing()) {
                t -= pullToRefreshView.getHeaderOffset();
                b -= pullToRefreshView.getHeaderOffset();
            }

            dragAreaDrawable.setBounds(l, t, r, b);
            dragAreaDrawable.draw(canvas);
        } else {
            // The drawable is dropped when no drag is active and loaded again on the next drag.
            dragAreaDrawable = null;
        }

        super.dispatchDraw(canvas);
    }

    public FolderInfo getFolderInfo() {
        return folder.getInfo();
    }

    /**
     * 设置FolderLayout中的Folder
     *
     * @param folder
     */
    public void setFolder(Folder folder) {
        // The previous folder leaves the container, and the new one is detached from any current
        // parent so addView receives a parentless view. scrollContainer must already exist from
        // onFinishInflate.
        if (this.folder != null) {
            scrollContainer.removeView(this.folder);
        }
        GLViewGroup parent = (GLViewGroup) folder.getParent();
        if (parent != null) {
            parent.removeView(folder);
        }
        this.folder = folder;
        this.folder.setStateListener(new Folder.FolderStateListener() {
            @Override
            public void onDragStart() {
                isDragging = true;
                // The top line is hidden when a drag starts. updateTopLineVisibility returns early
                // while isDragging, so the line stays hidden until the drag ends and a later
                // scroll or header change.
                CmlCommons.setViewVisibility(topLine, GLView.INVISIBLE);
            }

            @Override
            public void onDragEnd() {
                isDragging = false;
            }

            @Override
            public void onItemsChanged() {
                String category = FolderLayout.this.folder.getInfo().category;
                boolean isNeedToUpdateLayout = !TextUtils.isEmpty(category) && !AppEntry.DEFAULT_CATEGORY.equals(category) && !AppEntry.MISC_CATEGORY.equals(category);
                if (isNeedToUpdateLayout) {

                }
            }

            @Override
            public boolean shouldUpdateLayout() {
                String category = FolderLayout.this.folder.getInfo().category;
                if (TextUtils.isEmpty(category) || AppEntry.DEFAULT_CATEGORY.equals(category) || AppEntry.MISC_CATEGORY.equals(category)) {
                    return false;
                }
                return false;
            }
        });
        // Every folder shares the same ScrollHelper around this layout's scroll view.
        this.folder.setScrollHelper(dragHelper);
        scrollContainer.addView(folder);

    }

    public void scrollToTop() {
        if (scrollView != null) {
            // fullScroll with FOCUS_UP jumps to the top of the scroll view. Before inflation,
            // scrollView is null and the call does nothing.
            scrollView.fullScroll(GLView.FOCUS_UP);
        }
    }

    public void applyTypeface(Typeface tf) {

    }

    private void updateTopLineVisibility() {
        if (isDragging) {
            return;
        }
        // Example: topOffset 0 and scrollY 40 show the line. The line is hidden only when both
        // values are 0 or below.
        CmlCommons.setViewVisibility(topLine, topOffset > 0 || scrollY > 0 ? GLView.VISIBLE : GLView.INVISIBLE);
    }

    private boolean isTapGesture(final MotionEvent event) {
        int deltaX = (int) Math.abs(event.getX() - downX);
        int deltaY = (int) Math.abs(event.getY() - downY);
        // Both axis deltas must be strictly below the slop. With a slop of 16, a move of 10 and 5
        // is a tap, while a move of 16 on either axis is not.
        return deltaX < touchSlop && deltaY < touchSlop;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setScrollListener(ViewListenerHolder.ViewListener listener) {
        scrollListener = listener;
    }

    public void finishRefresh() {
        // The flag is cleared before completing, so onPullOffset starts recording offsets again.
        isRefreshing = false;
        pullToRefreshView.onRefreshComplete();
    }

    public void disablePullToRefresh() {
        if (pullToRefreshView != null) {
            pullToRefreshView.setRefreshing(false);
        }
    }

    public void resetRefreshFlag() {
        // Clears only the flag and leaves the pull view's own refresh state as it is.
        isRefreshing = false;
    }


    public void finishRefreshAndReset() {
        isRefreshing = false;
        pullToRefreshView.onRefreshComplete();
    }

    public PullToRefreshScrollView getPullToRefreshView() {
        return pullToRefreshView;
    }

    public static interface OnRefreshListener {
        public void onRefresh();
    }


    /**
     * 在独立的硬件层上绘制此视图
     */
    public void enableHardwareDraw(HardwareDrawCallback callback) {
        // layerPaint is static, so every FolderLayout shares the same paint for its layer.
        setLayerType(LAYER_TYPE_HARDWARE, layerPaint);
        setHardwareDrawCallback(callback);
    }

    /**
     * 关闭硬件层并清除绘制回调
     */
    public void disableHardwareDraw() {
        // This undoes enableHardwareDraw by removing both the layer and the callback.
        setLayerType(LAYER_TYPE_NONE, layerPaint);
        cleanHardwareDrawCallback();
    }

    public void resetTransform() {
        // Restores identity rotation and scale. Translation and alpha are left unchanged.
        setRotationX(0);
        setRotationY(0);
        setRotation(0);
        setScaleX(1f);
        setScaleY(1f);
        setScaleZ(1f);
    }

    @Override
    public void onAdShown() {
        // The pull view's ad-shown event is forwarded to the controller, which shows the card.
        // onAdHidden mirrors it by hiding the card.
        FolderController controller = launcher.getFolderController();
        if (controller != null) {
            controller.showAdLayoutWithAd();
        }
    }

    @Override
    public void onAdHidden() {
        FolderController controller = launcher.getFolderController();
        if (controller != null) {
            controller.hideAdLayout();
        }
    }
}
