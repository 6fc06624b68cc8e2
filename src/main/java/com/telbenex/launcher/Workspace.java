package com.telbenex.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewGroup;
import com.telbenex.launcher.windchime.LauncherEventListener;

import java.util.ArrayList;

/**
 * The home-screen pages: {@link CellLayout}s side by side, one screen wide each. A horizontal swipe scrolls them
 * and lets go on the nearest page (or the next one for a fling); the page indicator follows.
 */
public class Workspace extends GLViewGroup {
    private static final int SNAP_DURATION = 350;
    private static final int MIN_FLING_VELOCITY_DP = 500;

    /** How a change of the workspace's state is shown. */
    public enum AnimationMode {
        NONE, NORMAL, SPRING
    }

    private Launcher launcher;
    private PageIndicator pageIndicator;
    private final ArrayList<LauncherEventListener.PageMoveListener> pageMoveListeners =
            new ArrayList<LauncherEventListener.PageMoveListener>();

    private int currentPage;
    private int nextPage = -1;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private float downX;
    private float downY;
    private float lastX;
    private boolean scrolling;
    private boolean pageMoving;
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
        updateIndicator();
    }

    public PageIndicator getPageIndicator() {
        return pageIndicator;
    }

    public void addPageMoveListener(LauncherEventListener.PageMoveListener listener) {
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
        int margin = LauncherHolder.getInstance().getDisplayConfig().getLayoutConfig().margin;
        page.setPadding(margin, 0, margin, 0);
        addView(page, new GLViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        updateIndicator();
        return page;
    }

    /** The page of this index, adding empty pages up to it. */
    public CellLayout getOrCreatePage(int index) {
        while (getChildCount() <= index) {
            addPage();
        }
        return (CellLayout) getChildAt(index);
    }

    public int getPageCount() {
        return getChildCount();
    }

    public CellLayout getScreenWithId(int screenId) {
        if (screenId < 0 || screenId >= getChildCount()) {
            return null;
        }
        return (CellLayout) getChildAt(screenId);
    }

    public CellLayout getCurrentLayout() {
        return getScreenWithId(currentPage);
    }

    /** The page that holds the item's view, or null. */
    public CellLayout getParentCellLayout(ItemInfo info) {
        if (info == null || info.container != ItemInfo.CONTAINER_DESKTOP) {
            return null;
        }
        return getScreenWithId(info.screenId);
    }

    public int getPageIndexForScreenId(int screenId) {
        return screenId;
    }

    /** Pages left empty at the end go, except the first. */
    public void removeEmptyScreen() {
        for (int i = getChildCount() - 1; i > 0; i--) {
            CellLayout page = (CellLayout) getChildAt(i);
            if (page.getItemCount() > 0 || i <= currentPage) {
                break;
            }
            removeViewAt(i);
        }
        updateIndicator();
    }

    public void removeAllPages() {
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
        return index * getPageWidth();
    }

    private int getPageWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    public boolean isPageMoving() {
        return pageMoving;
    }

    public boolean isPageMoving(boolean includeTouch) {
        return pageMoving || (includeTouch && scrolling);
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
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        currentPage = Math.max(0, Math.min(getChildCount() - 1, page));
        nextPage = -1;
        scrollTo(getChildOffset(currentPage), 0);
        updateIndicator();
    }

    public void snapToPage(int page) {
        snapToPage(page, SNAP_DURATION);
    }

    public void snapToPage(int page, int duration) {
        page = Math.max(0, Math.min(getChildCount() - 1, page));
        nextPage = page;
        int delta = getChildOffset(page) - getScrollX();
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        if (delta == 0 || duration <= 0) {
            scrollTo(getChildOffset(page), 0);
            onPageEndMoving();
            return;
        }
        onPageBeginMoving();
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
            for (LauncherEventListener.PageMoveListener l : new ArrayList<LauncherEventListener.PageMoveListener>(pageMoveListeners)) {
                l.onPageBeginMoving(currentPage, getNextPage(), false, false, false);
            }
        }
    }

    private void onPageEndMoving() {
        int old = currentPage;
        if (nextPage != -1) {
            currentPage = Math.max(0, Math.min(getChildCount() - 1, nextPage));
            nextPage = -1;
        }
        boolean wasMoving = pageMoving;
        pageMoving = false;
        updateIndicator();
        if (wasMoving) {
            for (LauncherEventListener.PageMoveListener l : new ArrayList<LauncherEventListener.PageMoveListener>(pageMoveListeners)) {
                l.onPageEndMoving(old, currentPage, false, false, false);
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (pageIndicator != null) {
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

    /** Takes the gesture over once it moves sideways further than the touch slop. */
    public boolean interceptTouch(MotionEvent ev) {
        if (!scrollingEnabled || !scrollable || getChildCount() == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                scrolling = !scroller.isFinished();
                trackVelocity(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                if (dx > touchSlop && dx > dy) {
                    scrolling = true;
                    lastX = ev.getX();
                    cancelChildLongPress();
                    onPageBeginMoving();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrolling = false;
                releaseVelocityTracker();
                break;
        }
        return scrolling;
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
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                downX = lastX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling && Math.abs(ev.getX() - downX) > touchSlop) {
                    scrolling = true;
                    onPageBeginMoving();
                }
                if (scrolling) {
                    int delta = (int) (lastX - ev.getX());
                    int max = getChildOffset(getChildCount() - 1);
                    int x = Math.max(0, Math.min(max, getScrollX() + delta));
                    scrollTo(x, 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (scrolling) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity();
                    int width = getPageWidth();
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
                    snapToPage(currentPage);
                }
                scrolling = false;
                releaseVelocityTracker();
                return true;
        }
        return true;
    }

    /** The page-indicator guide drives the pages by touch from where it was pressed. */
    public void setLastTouchPosition(float x, float y) {
        downX = lastX = x;
        downY = y;
    }

    public void prepareForSimulatedScroll() {
        scrolling = true;
        onPageBeginMoving();
    }

    private void cancelChildLongPress() {
        for (int i = 0; i < getChildCount(); i++) {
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

    // ---------------------------------------------------------------- layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        if (changed && scroller.isFinished()) {
            scrollTo(getChildOffset(currentPage), 0);
        }
    }
}
