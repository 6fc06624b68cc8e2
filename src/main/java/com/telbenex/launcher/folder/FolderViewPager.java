/*
 * Shows folder pages in a GL view pager and layers a theme page-turn effect over them while a page
 * move is running. initPager installs a scroller with a fixed duration. The pager blocks touch
 * while folders are transitioning or an effect preview is running. beginPageMove switches the
 * current pages to effect drawing, recorded in layoutsInUse, and starts the PageAnimator. Its
 * progress lands in animationProgress. While the parent FolderFrameLayout is not settled,
 * dispatchDraw collects the pages near the viewport and drawLayerEffects hands them to the theme's
 * EffectDispatcher. cancelPageMove runs the closing animator pass, whose end clears mIsPageMoving
 * and restores the pages through updateLayoutEffects(false).
 */
package com.telbenex.launcher.folder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.widget.GLPagerAdapter;
import com.cmcm.gl.widget.GLViewPager;
import com.telbenex.launcher.R;
import com.telbenex.launcher.effect.EffectManager;
import com.telbenex.launcher.effect.PageAnimator;
import com.telbenex.theme.effect.EffectDispatcher;
import com.telbenex.theme.pageturn.PageEffect;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FolderViewPager extends GLViewPager {
    private boolean interceptEnabled = false;
    private DurationScroller scroller;
    private List<GLView> visibleChildren = new ArrayList<GLView>();
    private FolderPagerAdapter pagerAdapter;
    private Paint layerPaint = new Paint();
    private PageEffect themeBackground;

    private boolean touchDown;
    private boolean transitioning;
    private boolean previewMode;
    /**
     * Set semantics keep repeated beginPageMove calls from recording a page twice; the set is
     * emptied only when effects are turned off.
     */
    private HashSet<FolderLayout> layoutsInUse = new HashSet<FolderLayout>();

    private boolean animating;
    /**
     * Last percentage reported by the PageAnimator; drawLayerEffects passes it to the dispatcher
     * on each frame.
     */
    private float animationProgress;
    private PageAnimator pageAnimator = new PageAnimator();
    /**
     * True from the start of cancelPageMove's closing pass until its onEnd; it lets beginPageMove
     * start a new animation even though mIsPageMoving is still set.
     */
    private boolean endingMove = false;

    private ArrayList<EffectDispatcher.ViewSlot> layerEffects = new ArrayList<>();

    /**
     * Ignores whatever duration the pager asks for and always scrolls for scrollDuration
     * milliseconds, 300 unless changed.
     */
    private static class DurationScroller extends Scroller {
        private int scrollDuration = 300;

        public DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        public void setScrollDuration(int duration) {
            this.scrollDuration = duration;
        }
    }

    // Replaces the pager's scroller so the page scroll duration can be controlled.
    private void initPager(Context context) {
        final FolderViewPager pager = this;
        pagerAdapter = new FolderPagerAdapter(context);
        setAdapter(pagerAdapter);
        pager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // If the private field lookup or assignment throws, the exception is only printed,
        // scroller stays null and setScrollDuration has no effect.
        try {
            Class<?> clazz = GLViewPager.class;
            Field field = clazz.getDeclaredField("mScroller");
            field.setAccessible(true);

            scroller = new DurationScroller(context, new DecelerateInterpolator(2.0f));
            scroller.setScrollDuration(300);
            field.set(pager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public GLPagerAdapter getAdapter() {
        return getFolderAdapter();
    }

    public FolderPagerAdapter getFolderAdapter() {
        return pagerAdapter;
    }

    public FolderViewPager(Context context) {
        super(context);
        initPager(context);
    }

    public FolderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPager(context);
    }

    @Override
    protected boolean canScroll(GLView v, boolean checkV, int dx, int x, int y) {
        return false;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Intentionally does not call super.
    }

    public void cancelPageMove() {
        // Nothing happens unless a move is in progress and no finger is down; a cancel during
        // touch is left to the gesture.
        if (!mIsPageMoving || touchDown) {
            return;
        }

        animatePageMove(false);
    }

    public void beginPageMove() {
        // Runs on every call so that pages added since the last call are also switched to effect
        // drawing, even when no new animation starts.
        updateLayoutEffects(true);

        if (!mIsPageMoving || endingMove) {
            mIsPageMoving = true;
            startPageAnimation();
        }
    }

    @Override
    protected void onPageEndMoving() {
        super.onPageEndMoving();
    }

    @Override
    protected void onPageBeginMoving() {
        super.onPageBeginMoving();
    }

    /** While the folders come or go, the user can't turn the pages. */
    public void setTransitioning(boolean transitioning) {
        this.transitioning = transitioning;
    }

    /** While an effect preview turns the pages, the user can't. */
    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    /** A finger is still on the pages. */
    public boolean isMotionPending() {
        return touchDown;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With either flag set, super is not called at all, so the event is neither intercepted
        // nor tracked by the base pager.
        return !transitioning && !previewMode && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !transitioning && !previewMode && super.onTouchEvent(ev);
    }

    public void setDragCanceled(boolean dragCanceled) {
        // Writes the base pager's own field directly.
        this.mIsDragCanceled = dragCanceled;
    }

    public void setScrollDuration(int duration) {
        if (scroller != null) {
            scroller.setScrollDuration(duration);
        }
    }

    public boolean isInterceptEnabled() {
        return interceptEnabled;
    }

    public void setInterceptEnabled(boolean interceptEnabled) {
        this.interceptEnabled = interceptEnabled;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The parent must be a FolderFrameLayout; this cast and the later ones throw otherwise.
        if (mIsPageMoving && !((FolderFrameLayout) getParent()).isPageSettled()) {
            // page moving animation
            visibleChildren.clear();
            final int childCount = getChildCount();
            final int scrollX = getScrollX();
            final int page_width = getClientWidth();
            for (int i = 0; i < childCount; i++) {
                GLView child = getChildAt(i);
                final GLViewPager.LayoutParams lp = (GLViewPager.LayoutParams) child.getLayoutParams();

                if (lp.isDecor) continue;

                final int tx = child.getLeft() - scrollX;
                // Keeps pages whose left edge lies within one page width of scrollX, e.g. width
                // 1000 and scrollX 2000 keep a child at left 2800 (tx 800) but skip one at 3200
                // (tx 1200).
                if (tx > page_width || tx < -page_width) {
                    continue;
                }

                visibleChildren.add(child);
            }
            // Children draw first so the dispatched effect paints over them.
            super.dispatchDraw(canvas);
            drawLayerEffects(canvas, visibleChildren);
        } else {
            // general drawing
            super.dispatchDraw(canvas);
        }
    }

    public void setThemeBackground(PageEffect effect) {
        this.themeBackground = effect;
    }

    public PageEffect getThemeBackground() {
        return themeBackground;
    }

    private boolean isLastPageSettled(FolderLayout page) {
        // True only for the adapter's last page, and only while the parent reports the page
        // settled.
        return page == getFolderAdapter().getLayoutAt(getFolderAdapter().getCount() - 1) && ((FolderFrameLayout) getParent()).isPageSettled();
    }

    private boolean isThemeReady() {
        // With no theme set, the theme counts as ready.
        if (themeBackground != null) {
            return themeBackground.isReady();
        }

        return true;
    }

    public void updateLayoutEffects(boolean effectOn) {
        if (effectOn) {
            EffectDispatcher.EmptyDrawCallback callback = EffectManager.getThemeLoader().getCallback();

            for (int i = 0; i < this.getChildCount(); i++) {
                final FolderLayout layout = (FolderLayout) this.getChildAt(i);
                if (isThemeReady()) {
                    layout.enableHardwareDraw(callback);
                } else {
                    // theme effect is not ready: mark the page as not using the cached effect
                    layout.setTag(R.id.cache_effect, false);
                }
                layoutsInUse.add(layout);
            }
        } else {
            // Readiness is checked again here, so a theme that became ready during the move takes
            // the hardware path even for pages that were only tagged.
            for (FolderLayout layout : layoutsInUse) {
                // leave the last page alone when the parent reports it settled
                if (isLastPageSettled(layout)) {
                    continue;
                }

                if (isThemeReady()) {
                    layout.disableHardwareDraw();
                } else {
                    layout.resetTransform();
                    layout.setTag(R.id.cache_effect, true);
                }
            }
            // The settled last page is skipped above but still dropped from the set, so a later
            // call does not revisit it.
            layoutsInUse.clear();
        }
    }

    private void animatePageMove(final boolean animate) {
        if (!animate) {
            endingMove = true;
        }
        pageAnimator.animate(
                animate,
                this,
                new PageAnimator.PageAnimationListener() {
                    @Override
                    public void onProgress(float percentage) {

                        // The starting pass always records progress; the closing pass stops
                        // updating once the parent is settled.
                        if (animate || !((FolderFrameLayout) getParent()).isPageSettled()) {
                            animationProgress = percentage;
                            invalidate();
                        }
                    }

                    @Override
                    public void onEnd(float percentage) {
                        // Only the closing pass finishes the move; the end of the starting pass
                        // leaves every flag as it is.
                        if (!animate) {
                            endPageAnimation();
                            endingMove = false;
                        }
                    }
                });
    }

    public boolean isAnimating() {
        return animating;
    }

    private void startPageAnimation() {
        animating = true;
        animatePageMove(true);
    }

    private void endPageAnimation() {
        // Clears the move, restores every recorded page and clears animating; it redraws only when
        // the parent is not settled.
        if (mIsPageMoving) {

            mIsPageMoving = false;

            if (!mIsPageMoving) {
                updateLayoutEffects(false);
                animating = false;

                if (!((FolderFrameLayout) getParent()).isPageSettled()) {
                    invalidate();
                }
            }
        }
    }

    @Override
    public void onMotionEventUp() {
        super.onMotionEventUp();
        // Updated after super so that isMotionPending and cancelPageMove see the finger as down
        // only between the down and up callbacks.
        touchDown = false;
    }

    @Override
    public void onMotionEventDown() {
        super.onMotionEventDown();
        touchDown = true;
    }

    protected void drawLayerEffects(Canvas canvas, List<GLView> children) {
        if (themeBackground == null) {
            return;
        }
        EffectDispatcher effectDispatcher = EffectManager.getThemeLoader();

        // Shifts the canvas horizontally by twice the scroll offset and vertically by the top
        // padding before any slot is dispatched.
        canvas.translate(getScrollX() * 2, getPaddingTop());
        final int start_x = getScrollX();

        for (int i = 0; i < children.size(); i++) {
            FolderLayout child = (FolderLayout) children.get(i);
            // A non-null tag must be a Boolean, since the check below casts it.
            final Object flag = child.getTag(R.id.cache_effect);

            // pages on a hardware layer or with the cached effect turned off are drawn by the dispatcher
            if ((child.getLayerType() == View.LAYER_TYPE_HARDWARE
                    || flag != null && !(Boolean) flag)
                    && !((GLViewPager.LayoutParams) child.getLayoutParams()).isDecor) {
                // Offset of the page from the viewport in page widths, e.g. left 2800, scrollX
                // 2000 and width 1000 give 0.8; a page in full view gives 0.
                float progress = 1.0f * (child.getLeft() - start_x) / getClientWidth();
                EffectDispatcher.ViewSlot slot = effectDispatcher.acquireSlot(child, progress);
                layerEffects.add(slot);
            }
        }
        if (layerEffects.size() > 0) {
            effectDispatcher.dispatch(canvas, themeBackground, animationProgress, layerEffects, false);
        }
        // Slots are gathered fresh on each frame, so the list is emptied even when nothing was
        // dispatched.
        layerEffects.clear();
    }

    public void clearVisibleChildren() {
        if (visibleChildren != null) {
            visibleChildren.clear();
        }
    }
}
