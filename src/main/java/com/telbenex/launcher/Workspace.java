/*
 * Holds the home-screen pages as CellLayout children laid side by side, one width each, and moves
 * between them with a Scroller: currentPage is the settled page and nextPage the target of a snap
 * under way, or -1. Touches go through interceptTouch and handleTouch: a sideways move past the
 * touch slop scrolls and snaps on release, while a vertical one- or two-finger swipe or a
 * two-finger pinch becomes a gesture id for the launcher, and a rightward drag on the first page
 * goes to the ExtraPageScroller. snapToPage and computeScroll bracket each move with
 * onPageBeginMoving and onPageEndMoving, which tell the PageMoveListeners and refresh the
 * PageIndicator. As drag source and drop target it hides the dragged view and frees its cells,
 * then on drop moves it, makes a folder or adds to one, and stores the change through the model; a
 * blank page is added when a drag starts and trailing empty pages go when it ends.
 */
package com.telbenex.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewGroup;
import com.telbenex.launcher.effect.EffectManager;
import com.telbenex.launcher.effect.manager.EffectQueue;
import com.telbenex.launcher.windchime.LauncherEventListener;
import com.telbenex.theme.effect.EffectDispatcher;
import com.telbenex.theme.pageturn.PageEffect;

import java.util.ArrayList;
import java.util.List;

/**
 * The home-screen pages: {@link CellLayout}s side by side, one screen wide each. A horizontal swipe scrolls them
 * and lets go on the nearest page (or the next one for a fling); the page indicator follows.
 */
public class Workspace extends GLViewGroup implements DragSource, DropTarget, DragScroller,
        DragController.DragListener {
    /**
     * Milliseconds that snapToPage(page) takes when no duration is given.
     */
    private static final int SNAP_DURATION = 350;
    /** The gesture ids of the gesture settings (GestureSettingActivity): 0/1 pinch in/out, 2/3 two fingers up/down, 6/7 swipe down/up. */
    static final int GESTURE_PINCH_IN = 0;
    static final int GESTURE_PINCH_OUT = 1;
    static final int GESTURE_TWO_FINGERS_UP = 2;
    static final int GESTURE_TWO_FINGERS_DOWN = 3;
    static final int GESTURE_SWIPE_DOWN = 6;
    static final int GESTURE_SWIPE_UP = 7;
    static final int GESTURE_LONG_PRESS = 9;
    /**
     * Turned into pixels per second in the constructor: at a density of 2 this is 1000, and
     * handleTouch treats a faster horizontal release as a fling.
     */
    private static final int MIN_FLING_VELOCITY_DP = 500;

    /** How a change of the workspace's state is shown. */
    public enum AnimationMode {
        NONE, NORMAL, SPRING
    }

    /** Told when a drag changes or restores the layout of the pages. */
    public interface PageListener {
        void onLayoutChanged(DragSource source, ItemInfo.ItemDragInfo info);

        void onLayoutRestored(DragSource source, ItemInfo.ItemDragInfo info);
    }

    private Launcher launcher;
    private PageListener pageListener;
    private GLView dragView;
    private ItemInfo dragInfo;
    private final int[] tmpCell = new int[2];
    private PageIndicator pageIndicator;
    private final ArrayList<LauncherEventListener.PageMoveListener> pageMoveListeners =
            new ArrayList<LauncherEventListener.PageMoveListener>();

    /**
     * Index of the settled page, kept between 0 and the last page by every setter here.
     */
    private int currentPage;
    /**
     * -1 means no snap is pending; getNextPage then falls back to currentPage, and computeScroll
     * only settles a move while this is set.
     */
    private int nextPage = -1;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private float downX;
    private float downY;
    private float lastX;
    /**
     * True from a sideways move past the slop until up or cancel; prepareForSimulatedScroll and a
     * down during a running snap set it as well.
     */
    private boolean scrolling;
    /** A one-finger swipe up or down on the page: the gesture whose action the user chose (gesture settings). */
    private boolean swipingVertically;
    /** The most fingers the swipe had: two make the two-finger gestures. */
    private int swipeFingers;
    /**
     * True between onPageBeginMoving and onPageEndMoving; listeners hear the end only when this
     * was true, so each end they get follows a begin.
     */
    private boolean pageMoving;
    /**
     * Both this flag and scrollable must be true for any touch handling; clearFolderState turns
     * scrollable back on.
     */
    private boolean scrollingEnabled = true;
    private boolean scrollable = true;
    private boolean switchingState;
    private final CellLayout.CellInfo currentCellInfo = new CellLayout.CellInfo();

    /** Set by the page-indicator guide while its own touches drive the pages. */
    public boolean navigatorPressed;
    public boolean forwardedNavigatorTouch;

    public Workspace(Context context) {
        this(context, null);
    }

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The decelerating interpolator makes each snap slow down as it reaches the page.
        scroller = new Scroller(context, new DecelerateInterpolator());
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = (int) (MIN_FLING_VELOCITY_DP * getResources().getDisplayMetrics().density);
        setClipChildren(false);
    }

    void setup(Launcher launcher) {
        this.launcher = launcher;
    }

    public void setActivity(Launcher launcher) {
        this.launcher = launcher;
    }

    public void setPageIndicator(PageIndicator indicator) {
        pageIndicator = indicator;
        // Brings the new indicator up to date at once with the page count and focused page.
        updateIndicator();
    }

    public PageIndicator getPageIndicator() {
        return pageIndicator;
    }

    public void setPageListener(PageListener listener) {
        pageListener = listener;
    }

    public PageListener getPageListener() {
        return pageListener;
    }

    public void addPageMoveListener(LauncherEventListener.PageMoveListener listener) {
        // A listener already present is not added again, so it is never told twice.
        if (!pageMoveListeners.contains(listener)) {
            pageMoveListeners.add(listener);
        }
    }

    public void removePageMoveListener(LauncherEventListener.PageMoveListener listener) {
        pageMoveListeners.remove(listener);
    }

    // ---------------------------------------------------------------- pages

    /** Adds an empty page at the end. */
    public CellLayout addPage() {
        CellLayout page = new CellLayout(getContext());
        // Every page gets the layout config's margin as left and right padding, with none at top
        // or bottom.
        int margin = LauncherHolder.getInstance().getDisplayConfig().getLayoutConfig().margin;
        page.setPadding(margin, 0, margin, 0);
        // Pages added before setup or setActivity get no long-press listener.
        if (launcher != null) {
            // a long press on the page's empty space is a gesture too
            page.setOnLongClickListener(launcher);
        }
        // The MATCH_PARENT params are not consulted: onMeasure sizes every page to the full
        // workspace anyway.
        addView(page, new GLViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        updateIndicator();
        return page;
    }

    /** The page of this index, adding empty pages up to it. */
    public CellLayout getOrCreatePage(int index) {
        // Adds as many pages as needed: with 2 pages, index 4 adds pages 2, 3 and 4.
        while (getChildCount() <= index) {
            addPage();
        }
        return (CellLayout) getChildAt(index);
    }

    public int getPageCount() {
        return getChildCount();
    }

    public CellLayout getScreenWithId(long screenId) {
        // A screen id is the page index itself, so any id outside 0 to count minus one gives null.
        if (screenId < 0 || screenId >= getChildCount()) {
            return null;
        }
        return (CellLayout) getChildAt((int) screenId);
    }

    public CellLayout getCurrentLayout() {
        return getScreenWithId(currentPage);
    }

    /** The page that holds the item's view, or null. */
    public CellLayout getParentCellLayout(ItemInfo info) {
        // Only desktop items live on pages; dock and folder items get null.
        if (info == null || info.container != ItemInfo.CONTAINER_DESKTOP) {
            return null;
        }
        return getScreenWithId(info.screenId);
    }

    public int getPageIndexForScreenId(int screenId) {
        return screenId;
    }

    /** Pages left empty at the end go, except the first and those the user keeps (screen manager). */
    public void removeEmptyScreen() {
        // Walks back from the last page and stops at the first page that holds items, is at or
        // before the current page, or falls within the kept count; page 0 is never reached. With 5
        // pages, current page 1, pages 3 and 4 empty and page 2 full, pages 4 and 3 go.
        for (int i = getChildCount() - 1; i > 0; i--) {
            CellLayout page = (CellLayout) getChildAt(i);
            if (page.getItemCount() > 0 || i <= currentPage || i < Launcher.getKeptPageCount()) {
                break;
            }
            removeViewAt(i);
        }
        updateIndicator();
    }

    /** The page goes if it holds nothing and the user doesn't keep it; the pages after it move down one. */
    public void removeEmptyScreen(CellLayout layout) {
        int page = indexOfChild(layout);
        // Page 0 always stays because of the Math.max with 1, and a layout that is not a child has
        // index -1, so it returns as well.
        if (page < Math.max(1, Launcher.getKeptPageCount()) || layout.getItemCount() > 0) {
            return;
        }
        removeViewAt(page);
        // Pages after the removed one shift down one, so a current page behind it shifts too;
        // setCurrentPage jumps there without animation.
        setCurrentPage(currentPage > page ? currentPage - 1 : currentPage);
        // Desktop items on later pages are renumbered and saved, since their screen id is their
        // page index.
        for (ItemInfo item : launcher.getModel().getWorkspaceItems()) {
            if (item.container == ItemInfo.CONTAINER_DESKTOP && item.screenId > page) {
                item.screenId--;
                launcher.getModel().updateItem(item);
            }
        }
    }

    public void removeAllPages() {
        // Resets to page 0 with scroll 0, leaving no pending snap index untouched by the reset
        // besides currentPage.
        removeAllViews();
        currentPage = 0;
        scrollTo(0, 0);
        updateIndicator();
    }

    /** The view of the item, looked up on every page and the dock's layout is not searched. */
    public GLView getViewForTag(Object tag) {
        for (int i = 0; i < getChildCount(); i++) {
            ShortcutAndWidgetContainer c = ((CellLayout) getChildAt(i)).getChildContainer();
            for (int j = 0; j < c.getChildCount(); j++) {
                // Matches the tag by identity, not equals, and returns the first view found.
                if (c.getChildAt(j).getTag() == tag) {
                    return c.getChildAt(j);
                }
            }
        }
        return null;
    }

    public CellLayout.CellInfo getCurrentCellInfo() {
        return currentCellInfo;
    }

    /** Records the view a long press started on, for the drag that follows. */
    void setCurrentCellInfo(GLView view, ItemInfo info) {
        currentCellInfo.cell = view;
        // Copies the item's cell, span, screen and container, so the info's values at long-press
        // time are what the drag sees.
        currentCellInfo.cellX = info.cellX;
        currentCellInfo.cellY = info.cellY;
        currentCellInfo.spanX = info.spanX;
        currentCellInfo.spanY = info.spanY;
        currentCellInfo.screen = info.screenId;
        currentCellInfo.container = info.container;
        currentCellInfo.isWorkspaceItem = info.container == ItemInfo.CONTAINER_DESKTOP;
    }

    // ---------------------------------------------------------------- paging

    public int getCurrentPage() {
        return currentPage;
    }

    public int getCurrentScreen() {
        return currentPage;
    }

    public int getNextPage() {
        return nextPage != -1 ? nextPage : currentPage;
    }

    /** The scroll position of a page's left edge. */
    public int getChildOffset(int index) {
        // Page i's left edge at i page widths: at width 1080 page 2 starts at 2160, matching where
        // onLayout places it.
        return index * getPageWidth();
    }

    private int getPageWidth() {
        // Before the first layout the width is 0, so offsets fall back to the screen width.
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    public boolean isPageMoving() {
        return pageMoving;
    }

    public boolean isPageMoving(boolean includeTouch) {
        // With includeTouch, a finger scroll counts as moving as well.
        return pageMoving || (includeTouch && scrolling);
    }

    /** The icons of a dissolved folder go back to free cells of the pages. */
    public void addItemsFromFolder(ArrayList<ShortcutInfo> items, Folder folder) {
        LauncherModel model = LauncherHolder.getInstance().getModel();
        for (ShortcutInfo item : items) {
            // Each icon takes a free cell from the model, is saved and bound again as its own
            // view, in list order.
            model.placeInFreeCell(item);
            model.updateItem(item);
            launcher.bindItem(item);
        }
    }

    /** A dock folder was dissolved: the dock lays its icons out again. */
    public void refreshQuickOpenArea() {
        launcher.getHotseat().getLayout().requestLayout();
    }

    /** The folders closed: the pages show and scroll as before (the folders' last page stopped them). */
    public void clearFolderState() {
        // Turns scrolling back on and makes the pages fully visible again.
        scrollable = true;
        setAlpha(1f);
        setVisibility(VISIBLE);
    }

    /** A folder's opening effect ended: the pages are drawn again. */
    public void onFolderEffectFinished() {
        invalidate();
    }

    private PageEffect pageEffect;

    /** The theme's page-turn effect. */
    public void applyTheme(PageEffect effect) {
        setPageEffect(effect);
    }

    public void setPageEffect(PageEffect effect) {
        pageEffect = effect;
    }

    public PageEffect getPageEffect() {
        return pageEffect;
    }

    private final ArrayList<EffectDispatcher.ViewSlot> effectSlots = new ArrayList<EffectDispatcher.ViewSlot>();

    /** While the pages move, the picked page-turn effect draws the pages in view, as the folders' pager does. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Outside a page move, or with no effect chosen, the pages draw plainly.
        if (!pageMoving || pageEffect == null) {
            return;
        }
        EffectDispatcher dispatcher = EffectManager.getThemeLoader();
        for (int i = 0; i < getChildCount(); i++) {
            // the page's offset in page widths from the scroll position: -1 (left) to 1 (right)
            float progress = 1f * (getChildAt(i).getLeft() - getScrollX()) / getPageWidth();
            // Only pages partly in view get a slot: at scroll 540 and width 1080, page 0 is at
            // -0.5 and page 1 at 0.5, while page 2 at 1.5 is skipped.
            if (Math.abs(progress) < 1) {
                effectSlots.add(dispatcher.acquireSlot(getChildAt(i), progress));
            }
        }
        if (!effectSlots.isEmpty()) {
            dispatcher.dispatch(canvas, pageEffect, 1f, effectSlots, false);
        }
        // Slots are cleared every frame, so they never carry over to the next draw.
        effectSlots.clear();
    }

    /** Shows the page-turn effect: to the next page and back; then the effects' queue goes on. */
    public void playPageEffect() {
        final int page = getCurrentPage();
        // The next page when there is one, else the previous; with one page both are 0 and the
        // snap has no distance.
        final int other = page + 1 < getPageCount() ? page + 1 : Math.max(0, page - 1);
        snapToPage(other);
        // Each leg waits 600 ms, so the queue is asked to stop 1200 ms after the first snap
        // begins.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                snapToPage(page);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EffectQueue.getInstance().requestStop();
                    }
                }, 600);
            }
        }, 600);
    }

    /** The pages move, under the finger or on their own. */
    public boolean isScrolling() {
        return isPageMoving(true);
    }

    public boolean isSwitchingState() {
        return switchingState;
    }

    public boolean isSwitching() {
        return switchingState || pageMoving;
    }

    public void setSwitchingState(boolean switching) {
        switchingState = switching;
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setCurrentPage(int page) {
        // Stops a running snap so that it cannot overwrite the jump below.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        // With no pages, Math.min gives -1 and Math.max then brings it to 0.
        currentPage = Math.max(0, Math.min(getChildCount() - 1, page));
        // Clearing nextPage keeps computeScroll from settling later; the jump itself tells no
        // PageMoveListener.
        nextPage = -1;
        scrollTo(getChildOffset(currentPage), 0);
        updateIndicator();
    }

    public void snapToPage(int page) {
        snapToPage(page, SNAP_DURATION);
    }

    public void snapToPage(int page, int duration) {
        // Out-of-range targets are clamped: a scrollRight on the last page snaps back to that
        // page.
        page = Math.max(0, Math.min(getChildCount() - 1, page));
        nextPage = page;
        int delta = getChildOffset(page) - getScrollX();
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        // No distance or no duration: jump and settle at once; listeners then hear an end only if
        // a finger scroll had already begun a move.
        if (delta == 0 || duration <= 0) {
            scrollTo(getChildOffset(page), 0);
            onPageEndMoving();
            return;
        }
        onPageBeginMoving();
        // The scroller animates scroll X from here; computeScroll applies each step and settles
        // when it finishes.
        scroller.startScroll(getScrollX(), 0, delta, 0, duration);
        invalidate();
    }

    public void moveToDefaultScreen(boolean animate) {
        if (animate) {
            snapToPage(0);
        } else {
            setCurrentPage(0);
        }
    }

    @Override
    public void computeScroll() {
        // Moves one frame while the scroller runs; once it stops, a set nextPage makes
        // onPageEndMoving run, which clears it, so the settle happens only once.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        } else if (nextPage != -1) {
            onPageEndMoving();
        }
    }

    private void onPageBeginMoving() {
        if (!pageMoving) {
            pageMoving = true;
            // Iterates a copy so a listener can remove itself while being told.
            for (LauncherEventListener.PageMoveListener l : new ArrayList<LauncherEventListener.PageMoveListener>(pageMoveListeners)) {
                l.onPageBeginMoving(currentPage, getNextPage(), false, false, false);
            }
        }
    }

    private void onPageEndMoving() {
        int old = currentPage;
        if (nextPage != -1) {
            // Clamped again, as pages may have been removed while the move ran.
            currentPage = Math.max(0, Math.min(getChildCount() - 1, nextPage));
            nextPage = -1;
        }
        boolean wasMoving = pageMoving;
        pageMoving = false;
        for (int i = 0; i < getChildCount(); i++) {
            // the turn an effect gave a page itself (TiltEffect's) ends with the move
            getChildAt(i).setRotationY(0);
        }
        updateIndicator();
        if (wasMoving) {
            for (LauncherEventListener.PageMoveListener l : new ArrayList<LauncherEventListener.PageMoveListener>(pageMoveListeners)) {
                // Listeners get the page the move left and the one it settled on.
                l.onPageEndMoving(old, currentPage, false, false, false);
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (pageIndicator != null) {
            // Runs on every scroll change, finger drags included, so the indicator tracks the
            // exact position in page widths.
            pageIndicator.setScrollPosition(l, getPageWidth(), false);
        }
    }

    private void updateIndicator() {
        if (pageIndicator != null) {
            pageIndicator.setPageCount(getChildCount());
            pageIndicator.setFocusedPage(currentPage, false);
        }
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptTouch(ev);
    }

    private ExtraPageScroller extraPageScroller;
    private boolean extraPageDragging;

    /** The card page left of the first page, which a drag to the right on the first page pulls in. */
    public void setExtraPageScroller(ExtraPageScroller scroller) {
        extraPageScroller = scroller;
    }

    public ExtraPageScroller getExtraPageScroller() {
        return extraPageScroller;
    }

    /** On the first page, a drag to the right goes to the card page's scroller. */
    private boolean interceptForExtraPage(MotionEvent ev) {
        // The card page is only pulled in from the first page while it sits exactly at scroll 0.
        if (extraPageScroller == null || currentPage != 0 || getScrollX() != 0) {
            return false;
        }
        // Once the card page's scroller takes the gesture, the flag holds until up or cancel
        // clears it in dragExtraPage.
        if (extraPageScroller.onInterceptTouchEvent(ev, false)) {
            extraPageDragging = true;
        }
        return extraPageDragging;
    }

    private boolean dragExtraPage(MotionEvent ev) {
        // Every later event of the gesture goes to the card page's scroller, and the workspace
        // claims it.
        extraPageScroller.onTouchEvent(ev, false);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            extraPageDragging = false;
        }
        return true;
    }

    /** The two fingers' distance when the second went down and now; they pinch once it changed by the touch slop. */
    private float pinchStart;
    private float pinchSpread;
    private boolean pinching;

    private boolean trackPinch(MotionEvent ev) {
        // A new gesture or a cancel ends any pinch; handleTouch ends one on up.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            pinching = false;
        } else if (ev.getPointerCount() == 2) {
            // Distance between the two fingers: at (0, 0) and (300, 400) it is 500.
            pinchSpread = (float) Math.hypot(ev.getX(0) - ev.getX(1), ev.getY(0) - ev.getY(1));
            if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                pinchStart = pinchSpread;
            } else if (!pinching && !scrolling && Math.abs(pinchSpread - pinchStart) > touchSlop) {
                pinching = true;
                swipingVertically = false;
                cancelChildLongPress();
            }
        }
        return pinching;
    }

    /** Takes the gesture over once it moves sideways further than the touch slop. */
    public boolean interceptTouch(MotionEvent ev) {
        if (!scrollingEnabled || !scrollable || getChildCount() == 0) {
            return false;
        }
        // A pinch and the card page are checked before the pages' own swipe.
        if (trackPinch(ev)) {
            return true;
        }
        if (extraPageDragging || interceptForExtraPage(ev)) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                swipeFingers = 1;
                // the page-indicator guide's down keeps the scroll it prepared: its moves go to the pages
                scrolling = scrolling || !scroller.isFinished();
                trackVelocity(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // A sideways move wins when it exceeds the slop and is larger than the vertical
                // one; it cancels the pages' long presses and begins the move.
                if (dx > touchSlop && dx > dy) {
                    scrolling = true;
                    lastX = ev.getX();
                    cancelChildLongPress();
                    onPageBeginMoving();
                } else if (dy > touchSlop && dy > dx && ev.getPointerCount() <= 2) {
                    swipingVertically = true;
                    swipeFingers = Math.max(swipeFingers, ev.getPointerCount());
                    cancelChildLongPress();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrolling = false;
                swipingVertically = false;
                releaseVelocityTracker();
                break;
        }
        // Claiming a vertical swipe as well keeps its events from reaching the children, so
        // handleTouch can report the gesture.
        return scrolling || swipingVertically;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return handleTouch(ev);
    }

    /** Scrolls the pages with the finger and snaps to a page when it lifts. */
    public boolean handleTouch(MotionEvent ev) {
        if (!scrollingEnabled || !scrollable || getChildCount() == 0) {
            return false;
        }
        if (trackPinch(ev)) {
            // On release the gesture is chosen by the spread: from 500 down to 300 is a pinch in,
            // anything larger a pinch out.
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                pinching = false;
                launcher.onGesture(pinchSpread < pinchStart ? GESTURE_PINCH_IN : GESTURE_PINCH_OUT);
            }
            return true;
        }
        // The card page only gets the gesture when the pages are not already scrolling.
        if (extraPageDragging || (!scrolling && interceptForExtraPage(ev))) {
            return dragExtraPage(ev);
        }
        // Feeding the tracker on every event means it is never null when ACTION_UP reads it below.
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                downX = lastX = ev.getX();
                downY = ev.getY();
                swipeFingers = 1;
                return true;
            case MotionEvent.ACTION_MOVE:
                // handleTouch notices a vertical swipe itself as well, for events that reach it
                // without interceptTouch having flagged one.
                if (!scrolling && !swipingVertically && Math.abs(ev.getY() - downY) > touchSlop
                        && Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX) && ev.getPointerCount() <= 2) {
                    swipingVertically = true;
                }
                if (swipingVertically) {
                    swipeFingers = Math.max(swipeFingers, ev.getPointerCount());
                    return true;
                }
                if (!scrolling && Math.abs(ev.getX() - downX) > touchSlop) {
                    scrolling = true;
                    onPageBeginMoving();
                }
                if (scrolling) {
                    // Moves by the change since the last event and clamps to the first and last
                    // page: with width 1080 and 3 pages, from 0 to 2160.
                    int delta = (int) (lastX - ev.getX());
                    int max = getChildOffset(getChildCount() - 1);
                    int x = Math.max(0, Math.min(max, getScrollX() + delta));
                    scrollTo(x, 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (swipingVertically) {
                    swipingVertically = false;
                    releaseVelocityTracker();
                    // The direction is taken from where the finger lifted compared with where it
                    // went down.
                    boolean down = ev.getY() > downY;
                    if (swipeFingers == 2) {
                        launcher.onGesture(down ? GESTURE_TWO_FINGERS_DOWN : GESTURE_TWO_FINGERS_UP);
                    } else {
                        launcher.onGesture(down ? GESTURE_SWIPE_DOWN : GESTURE_SWIPE_UP);
                    }
                    return true;
                }
                if (scrolling) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity();
                    int width = getPageWidth();
                    // The nearest page: at width 1080 and scroll 600, (600 + 540) / 1080 gives
                    // page 1. A fling instead goes one page from currentPage: left (negative
                    // velocity) to the next, right to the previous, then clamped by snapToPage.
                    int page = (getScrollX() + width / 2) / width;
                    if (Math.abs(velocity) > minFlingVelocity) {
                        page = velocity < 0 ? currentPage + 1 : currentPage - 1;
                    }
                    snapToPage(page);
                }
                scrolling = false;
                releaseVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    // A cancelled scroll goes back to the current page.
                    snapToPage(currentPage);
                }
                scrolling = false;
                swipingVertically = false;
                releaseVelocityTracker();
                return true;
        }
        return true;
    }

    /** The page-indicator guide drives the pages by touch from where it was pressed. */
    public void setLastTouchPosition(float x, float y) {
        // Stores both down and last X, so the next move scrolls relative to where the guide was
        // pressed.
        downX = lastX = x;
        downY = y;
    }

    public void prepareForSimulatedScroll() {
        // Marks a scroll under way, so the next down in interceptTouch keeps it and its moves go
        // to the pages.
        scrolling = true;
        onPageBeginMoving();
    }

    private void cancelChildLongPress() {
        for (int i = 0; i < getChildCount(); i++) {
            // Only the pages themselves are told to cancel a pending long press.
            getChildAt(i).cancelLongPress();
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    // ---------------------------------------------------------------- drag and drop

    /** Starts dragging the icon or folder a long press held, from a page or the dock. */
    public boolean beginDrag(GLView view, DragController controller) {
        // Only views held directly by a page's or dock's container can be dragged; its parent's
        // parent is the CellLayout.
        if (!(view.getTag() instanceof ItemInfo) || !(view.getParent() instanceof ShortcutAndWidgetContainer)) {
            return false;
        }
        ItemInfo info = (ItemInfo) view.getTag();
        CellLayout fromLayout = (CellLayout) ((GLView) view.getParent()).getParent();
        setCurrentCellInfo(view, info);
        dragView = view;
        dragInfo = info;
        // At least 1 by 1, because Bitmap.createBitmap rejects a zero width or height.
        Bitmap b = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        int[] loc = new int[2];
        launcher.getDragLayer().getLocationInDragLayer(view, loc);
        // The view is hidden and its cells freed, so the item can be dropped back onto its own
        // cell; onDropCompleted marks them again on failure.
        view.setVisibility(INVISIBLE);
        fromLayout.markCellsAsUnoccupiedForView(view);
        controller.startDrag(b, loc[0], loc[1], this, info, DragController.DRAG_ACTION_MOVE, null, null, 1f, view,
                fromLayout);
        return true;
    }

    /** Where a drop at the drag layer's point (x, y) lands: the dock or the current page, and the cell there. */
    CellLayout findDropLayout(int dragLayerX, int dragLayerY, int[] cell) {
        Hotseat hotseat = launcher.getHotseat();
        CellLayout layout;
        int x;
        int y;
        // A point at or below the top of the visible dock goes to the dock, otherwise to the
        // current page; either way it is made relative to that view.
        if (hotseat != null && hotseat.getVisibility() == VISIBLE && dragLayerY >= hotseat.getTop()) {
            layout = hotseat.getLayout();
            x = dragLayerX - hotseat.getLeft();
            y = dragLayerY - hotseat.getTop();
        } else {
            layout = getCurrentLayout();
            x = dragLayerX - getLeft();
            y = dragLayerY - getTop();
        }
        if (layout == null) {
            return null;
        }
        layout.pointToCell(x, y, cell);
        return layout;
    }

    private int[] toDragLayer(DragObject d) {
        // Adds the workspace's left and top to the target point, giving the drag-layer coordinates
        // findDropLayout expects.
        return new int[]{d.targetX + getLeft(), d.targetY + getTop()};
    }

    @Override
    public boolean isDropEnabled() {
        return getVisibility() == VISIBLE;
    }

    /** The pages and the dock: the whole drag layer under the drop bar. */
    @Override
    public void getHitRect(Rect outRect) {
        // Covers the whole drag layer, so every drop point hits the workspace.
        GLView root = launcher.getDragLayer();
        outRect.set(0, 0, root.getWidth(), root.getHeight());
    }

    @Override
    public void onDragEnter(DragObject d) {
        CellLayout layout = getCurrentLayout();
        if (layout != null) {
            layout.setDragIndicator(true, true);
        }
    }

    @Override
    public void onDragOver(DragObject d) {
    }

    @Override
    public void onDragExit(DragObject d) {
        CellLayout layout = getCurrentLayout();
        if (layout != null) {
            layout.setDragIndicator(false, false);
        }
    }

    /** A free cell, the dragged item's own cell, an icon (a new folder) or a folder (one more item) take it. */
    @Override
    public boolean acceptDrop(DragObject d) {
        int[] p = toDragLayer(d);
        CellLayout layout = findDropLayout(p[0], p[1], tmpCell);
        if (layout == null || !(d.info instanceof ItemInfo)) {
            return false;
        }
        GLView target = layout.getChildAt(tmpCell[0], tmpCell[1]);
        // An empty cell, or the dragged view's own cell, always takes the drop.
        if (target == null || target == dragView) {
            return true;
        }
        // A folder cannot go onto an occupied cell: folders are never nested or merged.
        if (d.info instanceof FolderInfo) {
            return false;
        }
        return target instanceof FolderIcon || target.getTag() instanceof ShortcutInfo;
    }

    @Override
    public boolean handleDrop(DragObject d) {
        return false;
    }

    @Override
    public void onDrop(DragObject d) {
        int[] p = toDragLayer(d);
        CellLayout layout = findDropLayout(p[0], p[1], tmpCell);
        ItemInfo info = (ItemInfo) d.info;
        GLView target = layout.getChildAt(tmpCell[0], tmpCell[1]);
        // Dropped on another view: onto a folder icon the item joins that folder, onto anything
        // else a new folder is made with both.
        if (target != null && target != dragView) {
            if (target instanceof FolderIcon) {
                launcher.addToFolder(((FolderIcon) target).getFolderInfo(), (ShortcutInfo) info, dragView);
            } else {
                launcher.createFolder(layout, target, (ShortcutInfo) info, dragView);
            }
            dragView = null;
            return;
        }
        // In the dock the column doubles as the screen id; on a page it is the page's index.
        long container = layout.isHotseat() ? ItemInfo.CONTAINER_HOTSEAT : ItemInfo.CONTAINER_DESKTOP;
        int screen = layout.isHotseat() ? tmpCell[0] : indexOfChild(layout);
        GLView view = dragView;
        // The view leaves its old layout before it is added to the new one.
        if (view != null && view.getParent() instanceof ShortcutAndWidgetContainer) {
            CellLayout from = (CellLayout) ((GLView) view.getParent()).getParent();
            from.removeView(view);
        }
        info.container = container;
        info.screenId = screen;
        info.cellX = tmpCell[0];
        info.cellY = tmpCell[1];
        if (view != null) {
            layout.addViewToCellLayout(view, -1, -1, new CellLayout.LayoutParams(info.cellX, info.cellY,
                    info.spanX, info.spanY), true);
            view.setVisibility(VISIBLE);
        }
        // The new container, screen and cell are stored through the model.
        LauncherHolder.getInstance().getModel().updateItem(info);
        if (pageListener != null && !d.dragItems.isEmpty()) {
            pageListener.onLayoutChanged(this, d.dragItems.get(0));
        }
    }

    @Override
    public void completeDrop(DragController controller, DragObject d, DropTarget target) {
    }

    /** The drag ended; when the item found no place it goes back where it was. */
    @Override
    public void onDropCompleted(GLView target, DragObject d, boolean isFlingToDelete, boolean success,
            int reason) {
        // On failure the view shows again in its old cells and listeners hear the layout restored;
        // on success elsewhere it is removed here, while a drop on the workspace moved it already.
        GLView view = dragView;
        if (view != null && view.getParent() instanceof ShortcutAndWidgetContainer) {
            CellLayout from = (CellLayout) ((GLView) view.getParent()).getParent();
            if (!success) {
                view.setVisibility(VISIBLE);
                from.markCellsAsOccupiedForView(view);
                if (pageListener != null && !d.dragItems.isEmpty()) {
                    pageListener.onLayoutRestored(this, d.dragItems.get(0));
                }
            } else if (target != this) {
                from.removeView(view);
            }
        }
        dragView = null;
        dragInfo = null;
        // Drops any trailing empty pages the drag left, including the one added when it started.
        removeEmptyScreen();
    }

    @Override
    public List<DragViewShadow> createShadows(DragObject d, GLView dragInstance, List<ItemInfo.ItemDragInfo> items) {
        ArrayList<DragViewShadow> shadows = new ArrayList<DragViewShadow>();
        for (ItemInfo.ItemDragInfo item : items) {
            // Only the other dragged views that are BubbleTextViews get shadows, never the one
            // under the finger.
            if (item.view != dragInstance && item.view instanceof BubbleTextView) {
                shadows.add(DragViewShadow.create(launcher, item.view, 0, 0));
            }
        }
        return shadows;
    }

    /**
     * getOrCreatePage(getChildCount()) adds exactly one page: with 3 pages it creates index 3.
     */
    @Override
    public void onDragStart(DragSource source, Object info, int dragAction) {
        // A drag may go to a page after the last one.
        getOrCreatePage(getChildCount());
    }

    @Override
    public void onDragEnd() {
        removeEmptyScreen();
    }

    @Override
    public void scrollLeft() {
        // Counted from getNextPage, so a call during a snap steps on from its target.
        snapToPage(getNextPage() - 1);
    }

    @Override
    public void scrollRight() {
        snapToPage(getNextPage() + 1);
    }

    @Override
    public void stopScroll() {
    }

    @Override
    public int getScrollZone(int x, int width, int zone) {
        // -1 for every point, whatever is passed.
        return -1;
    }

    @Override
    public boolean canScrollDirection(int x, int y, int direction) {
        // Direction 0 means the page to the left, any other value the one to the right.
        int next = getNextPage() + (direction == 0 ? -1 : 1);
        return next >= 0 && next < getChildCount();
    }

    // ---------------------------------------------------------------- layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Each page is measured at the workspace's exact size.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            // Page i spans from i times the width, matching getChildOffset once the width is
            // known.
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        // After a size change the scroll realigns to the current page, unless a snap is running.
        if (changed && scroller.isFinished()) {
            scrollTo(getChildOffset(currentPage), 0);
        }
    }
}
