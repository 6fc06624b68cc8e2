/*
 * Runs a launcher drag-and-drop gesture from long press to drop or cancel. startDrag builds a
 * DropTarget.DragObject from the touch-down position recorded by an earlier ACTION_DOWN, along
 * with its drag views and shadows. onInterceptTouchEvent and onTouchEvent then feed clamped touch
 * points into updateDragPosition, which hit-tests the registered drop targets, sends them enter,
 * over and exit callbacks, and starts edge auto-scroll through a posted ScrollRunnable. On
 * release, dropAt hands the drag to the accepting target or reports the outcome to every source,
 * and endDrag releases views, notifies listeners and resets per-gesture state. setDragScroller and
 * setScrollView must be called before a drag reaches the workspace, because auto-scrolling uses
 * both.
 */
package com.telbenex.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;

import com.cmcm.gl.view.GLView;
import com.cmcm.launcher.utils.logging.Logger2;
import com.engine.parser.lib.tracking.DragStateTracker;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.DropTargetManager.DragResult;
import com.telbenex.launcher.ItemInfo.ItemDragInfo;
import com.telbenex.launcher.customitem.CleanMemoryShortcutInfo;
import com.telbenex.launcher.customitem.view.CustomItemView;
import com.telbenex.launcher.util.ViewUtils;
import com.telbenex.theme.ThemeManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class DragController {

    private static final String TAG = "Launcher.DragController";
    /**
     * Milliseconds a finger must stay in an edge zone before a page scroll, once the drag has
     * travelled at least the window touch slop. Also used when a down event lands in a zone.
     */
    private static final int SCROLL_DELAY = 500;
    /**
     * Extra milliseconds added to the default scroll delay while the accumulated drag distance is
     * still under the touch slop, so a drag that begins at the edge waits longer before flipping a
     * page.
     */
    private static final int SCROLL_DELAY_DRAG_DISTANCE = 600;

    /** Indicates the drag is a move.  */
    public static int DRAG_ACTION_MOVE;

    /** Indicates the drag is a copy.  */
    public static int DRAG_ACTION_COPY = 1;

    /**
     * Interface to receive notifications when a drag starts or stops
     */
    public interface DragListener {

        /**
         * A drag has begun
         *
         * @param source An object representing where the drag originated
         * @param info The data associated with the object that is being dragged
         * @param dragAction The drag action: either {@link DragController#DRAG_ACTION_MOVE}
         *        or {@link DragController#DRAG_ACTION_COPY}
         */
        void onDragStart(DragSource source, Object info, int dragAction);

        /**
         * The drag has ended
         */
        void onDragEnd();
    }

    private Launcher mLauncher;
    private Handler mHandler;
    /**
     * View that receives unhandled focus moves through onUnhandledMove; set by setMoveTarget.
     */
    private GLView mMoveTarget;
    /**
     * Token passed to hideSoftInputFromWindow at drag start; set by setWindowToken.
     */
    private IBinder mWindowToken;
    /**
     * Set during a drag once the finger has moved at least mMoveSlop on either axis from mDownPos;
     * cleared by resetDragState.
     */
    private boolean mHasMoved;
    /**
     * True from a successful startDrag until endDrag clears it. It gates onTouchEvent, the drop on
     * ACTION_UP and cancelDrag.
     */
    private boolean mDragging;

    // temporaries to avoid gc thrash
    private Rect mDropRect = new Rect();
    /**
     * Output buffer for findDropTarget. After a hit it holds the touch point converted for that
     * target.
     */
    private final int[] mTempLocation = new int[2];

    // all the targets
    private ArrayList<DropTarget> mDropTargets = new ArrayList<DropTarget>();

    /**
     * Listeners get onDragStart in insertion order when a drag begins and onDragEnd when it ends.
     */
    private ArrayList<DragListener> mListeners = new ArrayList<DragListener>();
    /**
     * Target under the finger at the last position update, kept so enter and exit calls come in
     * pairs. A down seen by onInterceptTouchEvent clears it.
     */
    private DropTarget mLastDropTarget;
    private InputMethodManager mInputMethodManager;

    /**
     * Width in pixels of the strips at the left and right edges that trigger auto-scroll.
     */
    private int mScrollZone;
    /**
     * Down position clamped to the drag layer's visible rect. startDrag uses this pair as the
     * finger position, so a down event must be seen before a drag starts.
     */
    private int mTouchDownX;
    private int mTouchDownY;

    private DragScroller mDragScroller;
    private static final int SCROLL_OUTSIDE_ZONE = 0;
    private static final int SCROLL_WAITING_IN_ZONE = 1;

    /**
     * OUTSIDE until the finger enters an edge zone, then WAITING. The state returns to OUTSIDE
     * only through stopScroll or after ScrollRunnable has scrolled, so each entry into a zone
     * posts at most one scroll.
     */
    private int mScrollState = SCROLL_OUTSIDE_ZONE;
    /**
     * One runnable is reused for every scroll; its direction is set before each post.
     */
    private ScrollRunnable mScrollRunnable = new ScrollRunnable();

    /** Last touch position of the drag. */
    private int[] mLastTouchPos = new int[2];
    /**
     * Wall-clock millisecond time of the last ACTION_UP seen by onInterceptTouchEvent, or -1 after
     * resetLastUpTime.
     */
    private long mLastUpTime = -1;
    /**
     * Path length in pixels accumulated by updateDragPosition and reset to 0 after each
     * auto-scroll. checkAutoScroll compares it with the touch slop to choose its delay.
     */
    private int mDragDistance = 0;
    /**
     * Shared buffer returned by clampToVisibleRect; callers read both values before the next call
     * overwrites them.
     */
    private int[] mClampedPos = new int[2];
    private Rect mVisibleRect = new Rect();

    /**
     * Reads the scroll-zone width, fling threshold and move slop from resources. The fling
     * velocity is scaled by screen density; for example, a configured 500 at density 2.0 becomes
     * 1000. mMoveSlop comes from getDimension, so it is a float in pixels.
     */
    public DragController(Launcher launcher) {
        Resources resources = launcher.getResources();
        mLauncher = launcher;
        mHandler = new Handler();
        mScrollZone = resources.getDimensionPixelSize(R.dimen.scroll_zone);

        mVelocityTracker = VelocityTracker.obtain();
        float density = resources.getDisplayMetrics().density;
        mFlingToDeleteMinVelocity = (int) (resources.getInteger(R.integer.config_flingToDeleteMinVelocity) * density);
        mMoveSlop = mLauncher.getResources().getDimension(R.dimen.move_scope);
    }

    /**
     * Starts a drag for the item shown by b, relying on mTouchDownX and mTouchDownY from the
     * preceding down event. It returns without effect while the launcher blocks drags. Otherwise
     * it notifies listeners, builds the DragObject and its items (from the pending multi-item
     * result in DropTargetManager if there is one, else from this single item), shows the drag
     * view at the touch point and runs one position update so a target gets onDragEnter
     * immediately.
     */
    public void startDrag(Bitmap b, int dragLayerX, int dragLayerY, DragSource source, Object dragInfo,
            int dragAction, Point dragOffset, Rect dragRegion, float initialDragViewScale, GLView dragInstance,
            CellLayout fromLayout) {
        // Drops any trace still scheduled by releaseView from an earlier cancelled drag, so it
        // cannot fire during this drag.
        mLauncher.getDragLayer().removeCallbacks(mEndDragRunnable);
        if (mLauncher.isDragBlocked()){
            return;
        }

        DragStateTracker.setDragging(true);
        DragStateTracker.onTouchDown(mTouchDownX, mTouchDownY);
        DragStateTracker.onDragStart(mTouchDownX, mTouchDownY);

        if (mInputMethodManager == null) {
            mInputMethodManager = (InputMethodManager)
                    mLauncher.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        mInputMethodManager.hideSoftInputFromWindow(mWindowToken, 0);

        for (DragListener listener : mListeners) {
            listener.onDragStart(source, dragInfo, dragAction);
        }

        // The registration point is where the finger sits inside the bitmap. For example, a touch
        // at (300, 500) over a bitmap placed at (260, 440) gives (40, 60).
        final int registrationX = mTouchDownX - dragLayerX;
        final int registrationY = mTouchDownY - dragLayerY;

        final int dragRegionLeft = dragRegion == null ? 0 : dragRegion.left;
        final int dragRegionTop = dragRegion == null ? 0 : dragRegion.top;

        mDragging = true;

        mDragObject = new DropTarget.DragObject();

        boolean isWorkspace = source instanceof Workspace;
        // the top of the drag region is ignored for workspace icons, folders and custom items
        boolean ignoreRegionTop;
        // Workspace sources ignore the region top only when the touched cell is a BubbleTextView;
        // a missing cell info counts as not ignored.
        if (isWorkspace) {
            CellLayout.CellInfo cellInfo = ((Workspace) source).getCurrentCellInfo();
            if (cellInfo != null) {
                ignoreRegionTop = cellInfo.cell instanceof BubbleTextView;
            } else {
                ignoreRegionTop = false;
            }
        } else if (source instanceof Folder || source instanceof CustomItemView) {
            ignoreRegionTop = true;
        } else {
            ignoreRegionTop = false;
        }

        mDragObject.dragComplete = false;
        // Offsets subtract the drag region's corner as well. Continuing the example with a region
        // at (8, 10), offsetX is 300 - 268 = 32 and offsetY is 500 - 450 = 50, or 60 when the
        // region top is ignored.
        mDragObject.offsetX = mTouchDownX - (dragLayerX + dragRegionLeft);
        mDragObject.offsetY = mTouchDownY - (dragLayerY + (ignoreRegionTop ? 0 : dragRegionTop));
        mDragObject.source = source;
        mDragObject.info = dragInfo;
        mDragObject.controller = this;
        // Only workspace sources can mark the drag as a workspace item, and only when their
        // current cell info says so.
        if (isWorkspace) {
            CellLayout.CellInfo currentCellInfo = ((Workspace) source).getCurrentCellInfo();
            mDragObject.isWorkspaceItem = currentCellInfo != null && currentCellInfo.isWorkspaceItem;
        } else {
            mDragObject.isWorkspaceItem = false;
        }

        // Here the view is sized from the bitmap; the 3D overload sizes it from dragInstance
        // instead.
        DragView dragView = mDragObject.dragView = new DragView(mLauncher, b, registrationX, registrationY, 0, 0,
                b.getWidth(), b.getHeight(), initialDragViewScale, dragInstance);
        if (dragOffset != null) {
            dragView.setOffsetPoint(new Point(dragOffset));
        }

        ArrayList<DragViewShadow> dragShadows = new ArrayList<DragViewShadow>();//list of drag shadows
        final DragResult dragResult = DropTargetManager.getInstance().getDragResult();
        // A non-null result means several items are being dragged together. Its source-to-items
        // map and item list are copied into the DragObject, and each source builds shadows for its
        // own items.
        if (dragResult != null) {
            mDragObject.sourceItemMap.putAll(dragResult.getSourceItemMap());
            mDragObject.dragItems.addAll(dragResult.getDragItems());
            final LinkedHashMap<DragSource, ArrayList<ItemDragInfo>> sourceItemMap = DropTargetManager.getInstance().getDragResult().getSourceItemMap();
            if (sourceItemMap != null) {
                final Iterator<DragSource> sourceIterator = sourceItemMap.keySet().iterator();
                while (sourceIterator.hasNext()) {
                    final DragSource currentSource = sourceIterator.next();
                    final List<ItemDragInfo> itemDragInfoArray = sourceItemMap.get(currentSource);
                    List<DragViewShadow> tempShadows =
                            currentSource.createShadows(mDragObject, dragInstance, itemDragInfoArray);
                    if (tempShadows != null) {
                        dragShadows.addAll(tempShadows);
                    }
                }
            }
            // Reports a user-behaviour event carrying the number of dragged items.
            UserBehaviorIpcManager.getInstance().report(false, "launcher_iconsort", "action", "2", "num", mDragObject.dragItems.size()+"");
        } else {
            // Single-item path: dragInfo is cast to ItemInfo and dragInstance must be non-null,
            // because its layout params are read. The item is registered under its source so that
            // drop completion notifies it.
            final ItemDragInfo dragItem = new ItemDragInfo((ItemInfo)dragInfo, dragInstance, fromLayout, dragView);
            if (dragInstance.getLayoutParams() instanceof CellLayout.LayoutParams) {
                CellLayout.LayoutParams targetLayoutParams = (CellLayout.LayoutParams) dragInstance.getLayoutParams();
                // Stores a LayoutParams object built from the view's current params on the item
                // rather than the view's own params object.
                dragItem.layoutParams = new CellLayout.LayoutParams(targetLayoutParams);
            }
            if (dragInfo != null) {
                dragItem.cellX = ((ItemInfo) dragInfo).cellX;
                dragItem.cellY = ((ItemInfo) dragInfo).cellY;
            }
            ArrayList<ItemDragInfo> dragItems = new ArrayList<ItemDragInfo>();
            dragItems.add(dragItem);
            mDragObject.sourceItemMap.put(source, dragItems);
            mDragObject.dragItems.addAll(dragItems);
            List<DragViewShadow> tempShadow = source.createShadows(mDragObject, dragInstance, dragItems);

            if (tempShadow != null) {
                dragShadows.addAll(tempShadow);
            }
        }

        // dragViews lists the main view first, then every shadow. endDrag releases them all, and a
        // non-null dragRegion gives each one its own copy of the bounds.
        dragView.setShadows(dragShadows);
        mDragObject.dragViews.add(mDragObject.dragView);
        mDragObject.dragViews.addAll(dragShadows);
        if (dragRegion != null) {
            Iterator<DragViewBase> iter = mDragObject.dragViews.iterator();
            while (iter.hasNext()) {
                DragViewBase dragViewItem = iter.next();
                dragViewItem.setBounds(new Rect(dragRegion));
            }
        }

        // Haptic feedback and the theme are applied before the view is shown. The final position
        // update performs the first hit test at the touch-down point.
        mLauncher.getDragLayer().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        ThemeManager.getInstance().applyTheme(mLauncher.getBaseContext());
        dragView.show(mTouchDownX, mTouchDownY);
        updateDragPosition(mTouchDownX, mTouchDownY);
    }

    /**
     * 3D variant of startDrag. It skips the DragStateTracker calls and the item and shadow setup,
     * so sourceItemMap stays empty and cancel and drop notify only mDragObject.source.
     * ignoreRegionTop starts true and is cleared for sources that are neither Folder nor
     * Workspace, and for workspace cells that are not BubbleTextView.
     */
    public void startDrag(Bitmap b, int dragLayerX, int dragLayerY, DragSource source, Object dragInfo,
            int dragAction, Point dragOffset, Rect dragRegion, float initialDragViewScale, GLView dragInstance) {
        mLauncher.getDragLayer().removeCallbacks(mEndDragRunnable);
        if (mLauncher.isDragBlocked()){
            return;
        }

        if (mInputMethodManager == null) {
            mInputMethodManager = (InputMethodManager)
                    mLauncher.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        mInputMethodManager.hideSoftInputFromWindow(mWindowToken, 0);

        for (DragListener listener : mListeners) {
            listener.onDragStart(source, dragInfo, dragAction);
        }

        final int registrationX = mTouchDownX - dragLayerX;
        final int registrationY = mTouchDownY - dragLayerY;

        final int dragRegionLeft = dragRegion == null ? 0 : dragRegion.left;
        final int dragRegionTop = dragRegion == null ? 0 : dragRegion.top;

        boolean ignoreRegionTop = true;
        mDragging = true;

        mDragObject = new DropTarget.DragObject();

        boolean isWorkspace = source instanceof Workspace;
        if (isWorkspace) {
            CellLayout.CellInfo cellInfo = ((Workspace) source).getCurrentCellInfo();
            if (cellInfo != null) {
                ignoreRegionTop = cellInfo.cell instanceof BubbleTextView;
            } else {
                ignoreRegionTop = false;
            }
        } else if (!(source instanceof Folder)) {
            ignoreRegionTop = false;
        }

        mDragObject.dragComplete = false;
        mDragObject.offsetX = mTouchDownX - (dragLayerX + dragRegionLeft);
        mDragObject.offsetY = mTouchDownY - (dragLayerY + (ignoreRegionTop ? 0 : dragRegionTop));
        mDragObject.source = source;
        mDragObject.info = dragInfo;
        mDragObject.controller = this;
        if (isWorkspace) {
            CellLayout.CellInfo currentCellInfo = ((Workspace) source).getCurrentCellInfo();
            mDragObject.isWorkspaceItem = currentCellInfo != null && currentCellInfo.isWorkspaceItem;
        } else {
            mDragObject.isWorkspaceItem = false;
        }

        // The drag view takes the dragged view's width and height rather than the bitmap's.
        DragView3D dragView = (DragView3D) (mDragObject.dragView = new DragView3D(mLauncher, b, registrationX, registrationY, 0, 0,
                dragInstance.getWidth(), dragInstance.getHeight(), initialDragViewScale, dragInstance));
        if (dragOffset != null) {
            dragView.setOffsetPoint(new Point(dragOffset));
        }

        if (dragRegion != null) {
            dragView.setBounds(new Rect(dragRegion));
        }


        mLauncher.getDragLayer().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        ThemeManager.getInstance().applyTheme(mLauncher.getBaseContext());
        dragView.show(mTouchDownX, mTouchDownY);
        updateDragPosition(mTouchDownX, mTouchDownY);
    }

    /**
     * Ignores the event and reports the same flag as isDragging().
     */
    public boolean isDragging(KeyEvent event) {
        return mDragging;
    }

    /**
     * Stop dragging without dropping.
     */
    public void cancelDrag() {
        // If no drag is active, only endDrag runs, and it then notifies only the listeners that
        // match DropTargetBar.
        if (mDragging) {
            if (mLastDropTarget != null) {
                mLastDropTarget.onDragExit(mDragObject);
            }
            // Clearing isCancelRequested makes the endDrag below release the drag views and fire
            // onDragEnd right away. Sources see dragComplete and isDropDeferred set when
            // onDropCompleted runs with a null target and success false.
            mDragObject.isCancelRequested = false;
            mDragObject.isDropDeferred = true;
            mDragObject.dragComplete = true;
            // For multi-item drags, the hotseat layout is prepared before every source is notified
            // and gets its drag indicator set afterwards; for single-source drags, only
            // mDragObject.source is notified.
            if (mDragObject.sourceItemMap != null && mDragObject.sourceItemMap.size() > 0) {
                Set<DragSource> sources = mDragObject.sourceItemMap.keySet();
                Hotseat hotseat = mLauncher.getHotseat();
                CellLayout hotseatLayout = null;
                if (hotseat != null) {
                    hotseatLayout = hotseat.getLayout();
                }
                if (hotseatLayout != null) {
                    hotseatLayout.prepareForDrop();
                }
                for (DragSource currentSource : sources) {
                    currentSource.onDropCompleted(null, mDragObject, false, false, 2);
                }
                if (hotseatLayout != null) {
                    hotseatLayout.setDragIndicator(true, false);
                }
            } else {
                mDragObject.source.onDropCompleted(null, mDragObject, false, false, 2);
            }
        }
        endDrag();
    }

    /**
     * Cancels the drag if the dragged shortcut points to one of the given apps.
     * @param list
     * @param context
     */
    public void cancelDragIfRemoved(ArrayList<AppInfo2> list, Context context) {

        if (mDragObject == null) {
            return;
        }

        Object dragInfo = mDragObject.info;
        if (dragInfo instanceof ShortcutInfo) {
            ShortcutInfo drgItem = (ShortcutInfo) dragInfo;
            boolean doCancel = false;
            for (AppInfo2 info : list) {
                ShortcutInfo itemInfo = drgItem;
                if (itemInfo != null && itemInfo.intent != null) {
                    ComponentName cn = itemInfo.intent.getComponent();
                    boolean equals = cn != null && cn.equals(info.componentName);
                    if (equals) {
                        doCancel = true;
                        break;
                    }
                }
            }
            if (doCancel) {
                cancelDrag();
            }
        }
    }

    public void endDrag() {
        // The flag is cleared first, so a call to endDrag made during teardown goes to the else
        // branch instead of repeating it.
        if (mDragging) {
            boolean isCancelled = false;
            mDragging = false;
            DragStateTracker.setDragging(false);
            stopScroll();
            if (mDragObject.dragView != null) {
                // When cancellation was requested, the views are not released here. releaseView
                // releases them later, and the listeners hear onDragEnd from there once the
                // animation ends.
                isCancelled = mDragObject.isCancelRequested;
                if (!isCancelled) {
                    if (mDragObject.dragViews != null && !mDragObject.dragViews.isEmpty()) {
                        Iterator<DragViewBase> iter = mDragObject.dragViews.iterator();
                        while (iter.hasNext()) {
                            DragViewBase dragViewItem = iter.next();
                            dragViewItem.release();
                        }
                    } else {
                        mDragObject.dragView.release();
                    }
                }
                // For a 3D drag view whose icon is tagged with a CleanMemoryShortcutInfo, that
                // item's badge view is made visible again.
                if (mDragObject.dragView instanceof DragView3D) {
                    Object reverseData = ((DragView3D) mDragObject.dragView).getIconView().getTag();
                    if (reverseData != null && reverseData instanceof CleanMemoryShortcutInfo) {
                        ((CleanMemoryShortcutInfo) reverseData).getBadgeView().setVisibility(GLView.VISIBLE);
                    }
                }
                mDragObject.dragView = null;
            }
            mLauncher.clearDragState();
            if (!isCancelled) {
                Iterator<DragListener> iter = mListeners.iterator();
                while (iter.hasNext()) {
                    DragListener listener = iter.next();
                    listener.onDragEnd();
                }
            }
        } else {
            Iterator<DragListener> iter = mListeners.iterator();
            while (iter.hasNext()) {
                DragListener listener = iter.next();
                // isAssignableFrom matches a listener whose class is DropTargetBar or a superclass
                // of it.
                if (listener.getClass().isAssignableFrom(DropTargetBar.class)) {
                    listener.onDragEnd();
                }
            }
        }
        // Runs on both paths. The velocity tracker is recycled here and obtained again by the next
        // trackVelocity call.
        resetDragState();
        releaseVelocityTracker();
    }

    /**
     * Releases one drag view. After a cancellation, the end of its animation notifies every
     * listener and schedules the drag-end trace one second later, replacing any trace already
     * pending.
     */
    void releaseView(DragViewBase drag,boolean isAnimationEnd) {
        drag.release();
        if (mDragObject.isCancelRequested && isAnimationEnd) {
            for (DragListener l : mListeners) {
                l.onDragEnd();
            }
            mLauncher.getDragLayer().removeCallbacks(mEndDragRunnable);
            mLauncher.getDragLayer().postDelayed(mEndDragRunnable, 1000);
        }
    }

    /**
     * Only logs a trace event on the drag layer. startDrag removes it when it is still pending.
     */
    private Runnable mEndDragRunnable = new Runnable() {
        @Override
        public void run() {
            mLauncher.getDragLayer().traceEvent("when drag end");
        }
    };

    /**
     * Keeps a point inside the drag layer's visible rect, with right and bottom exclusive. For a
     * rect of (0, 0, 1080, 1920), the point (1100, -5) becomes (1079, 0).
     */
    private int[] clampToVisibleRect(float x, float y) {
        mLauncher.getDragLayer().getLocalVisibleRect(mVisibleRect);
        mClampedPos[0] = (int) Math.max(mVisibleRect.left, Math.min(x, mVisibleRect.right - 1));
        mClampedPos[1] = (int) Math.max(mVisibleRect.top, Math.min(y, mVisibleRect.bottom - 1));
        return mClampedPos;
    }

    void resetLastUpTime() {
        mLastUpTime = -1;
    }

    /**
     * Returns mDragging after handling the event, so the drag layer takes the touch stream once a
     * drag is active. A down only records the start point and forgets the last target. On a
     * successful drop, endDrag is not called here.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackVelocity(ev);

        boolean result = false;
        final int action = ev.getAction();

        final int[] clampedPos = clampToVisibleRect(ev.getX(), ev.getY());
        final int dragX = clampedPos[0];
        final int dragY = clampedPos[1];

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownX = dragX;
                mTouchDownY = dragY;
                mLastDropTarget = null;
                break;
            case MotionEvent.ACTION_UP:
                mLastUpTime = System.currentTimeMillis();
                if (mDragging) {
                    result = dropAt(dragX, dragY);
                }
                if (!result) {
                    endDrag();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
        }

        return mDragging;
    }

    void setMoveTarget(GLView view) {
        mMoveTarget = view;
    }

    public boolean onUnhandledMove(GLView focused, int direction) {
        // False when no move target is set; otherwise the move is forwarded to that view.
        return mMoveTarget != null && mMoveTarget.dispatchUnhandledMove(focused, direction);
    }

    /**
     * Always removes any pending scroll. The rest runs only in the WAITING state, where
     * mDragScroller must be non-null; the direction is reset to right and the drag layer is told
     * the scroll stopped.
     */
    public void stopScroll() {
        mHandler.removeCallbacks(mScrollRunnable);
        if (mScrollState == SCROLL_WAITING_IN_ZONE) {
            mScrollState = SCROLL_OUTSIDE_ZONE;
            mScrollRunnable.setDirection(ScrollRunnable.DIRECTION_RIGHT);
            mDragScroller.stopScroll();
            mLauncher.getDragLayer().onScrollStopped();
        }
    }

    /**
     * Moves the drag view to the given position and updates the current drop target.
     */
    private void updateDragPosition(int x, int y) {
        DragStateTracker.setDragPosition(x, y);
        mDragObject.dragView.moveTo(x, y);
        int[] dropCoordinates = mTempLocation;
        DropTarget currTarget = findDropTarget(x, y, dropCoordinates);
        mDragObject.targetX = dropCoordinates[0];
        mDragObject.targetY = dropCoordinates[1];
        setCurrentDropTarget(currTarget);
        mDragDistance += Math.sqrt(Math.pow(mLastTouchPos[0] - x, 2) + Math.pow(mLastTouchPos[1] - y, 2));
        mLastTouchPos[0] = x;
        mLastTouchPos[1] = y;
        // Edge scrolling is checked only while the workspace is the target.
        if (currTarget instanceof Workspace) {
            checkAutoScroll(x, y);
        }
    }

    /**
     * Re-evaluates the drop target at the last touch position.
     */
    public void refreshDropTarget() {
        // update target based on last touch pos
        int[] dropCoordinates = mTempLocation;
        DropTarget currTarget = findDropTarget(mLastTouchPos[0], mLastTouchPos[1], dropCoordinates);
        mDragObject.targetX = dropCoordinates[0];
        mDragObject.targetY = dropCoordinates[1];
        setCurrentDropTarget(currTarget);
    }

    /**
     * A change from A to B calls A.onDragExit, then B.onDragEnter, then B.onDragOver. Staying on B
     * calls only onDragOver, and moving off every target calls exit on the previous one.
     */
    private void setCurrentDropTarget(DropTarget newTarget) {
        if (newTarget != null) {
            if (mLastDropTarget != newTarget) {
                if (mLastDropTarget != null) {
                    mLastDropTarget.onDragExit(mDragObject);
                }
                newTarget.onDragEnter(mDragObject);
            }
            newTarget.onDragOver(mDragObject);
        } else {
            if (mLastDropTarget != null) {
                mLastDropTarget.onDragExit(mDragObject);
            }
        }
        mLastDropTarget = newTarget;
    }

    /**
     * Check if the user is near to the side of the screen and initiate a scroll
     * when they are.
     */
    private void checkAutoScroll(int x, int y) {
        // For example, a drag that has covered less than the slop waits the default scroll delay
        // plus 600 ms before the first page flip; after that, 500 ms.
        int slop = ViewConfiguration.get(mLauncher).getScaledWindowTouchSlop();
        int delay;
        if (mDragDistance < slop) {
            delay = ScrollSettings.sDefault.scrollDelay + SCROLL_DELAY_DRAG_DISTANCE;
        } else {
            delay = SCROLL_DELAY;
        }
        DragLayer mDragLayer = mLauncher.getDragLayer();
        // In right-to-left layouts the left zone scrolls in the right direction and the right zone
        // in the left direction.
        boolean isRtl = ViewUtils.isRtl(mDragLayer);
        int leftDir = isRtl ? ScrollRunnable.DIRECTION_RIGHT : ScrollRunnable.DIRECTION_LEFT;
        int rightDir = isRtl ? ScrollRunnable.DIRECTION_LEFT : ScrollRunnable.DIRECTION_RIGHT;
        // zone: 2 = left edge, 1 = right edge, -1 = decided by the position
        int hit = mDragScroller.getScrollZone(x, mScrollView.getWidth(), mScrollZone);

        // A zone is acted on only when entered from OUTSIDE. If canScrollDirection refuses, the
        // state still becomes WAITING, so no retry happens until the finger leaves the zone and
        // stopScroll resets it. For example, with a 40-pixel zone and a 1080-pixel view, x = 1050
        // and hit -1 fall in the right zone.
        if (hit == 2 || (hit == -1 && x < mScrollZone)) {
            if (mScrollState == SCROLL_OUTSIDE_ZONE) {
                mScrollState = SCROLL_WAITING_IN_ZONE;
                if (mDragScroller.canScrollDirection(x, y, leftDir)) {
                    mDragLayer.setScrollDirection(leftDir);
                    mScrollRunnable.setDirection(leftDir);
                    mHandler.postDelayed(mScrollRunnable, delay);
                }
            }
        } else if (hit == 1 || (hit == -1 && x > mScrollView.getWidth() - mScrollZone)) {
            if (mScrollState == SCROLL_OUTSIDE_ZONE) {
                mScrollState = SCROLL_WAITING_IN_ZONE;
                if (mDragScroller.canScrollDirection(x, y, rightDir)) {
                    mDragLayer.setScrollDirection(rightDir);
                    mScrollRunnable.setDirection(rightDir);
                    mHandler.postDelayed(mScrollRunnable, delay);
                }
            }
        } else {
            stopScroll();
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // Without an active drag it returns false, so the event goes elsewhere; a stray up or
        // cancel is only logged.
        if (!mDragging) {
            int a = ev.getAction();
            if (a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL) {
                Logger2.error(TAG, "not dragging ignore up and cancel");
            }
            return false;
        }

        trackVelocity(ev);
        final int action = ev.getAction();

        final int[] clampedPos = clampToVisibleRect(ev.getX(), ev.getY());
        final int dragX = clampedPos[0];
        final int dragY = clampedPos[1];

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Remember location of down touch
                mTouchDownX = dragX;
                mTouchDownY = dragY;
                final int x = mTouchDownX;
                // A down inside an edge zone posts a scroll directly, using whatever direction the
                // runnable last held.
                if (x < mScrollZone || x > mScrollView.getWidth() - mScrollZone) {
                    mScrollState = SCROLL_WAITING_IN_ZONE;
                    mHandler.postDelayed(mScrollRunnable, SCROLL_DELAY);
                } else {
                    mScrollState = SCROLL_OUTSIDE_ZONE;
                }
                mDownPos[0] = ev.getX();
                mDownPos[1] = ev.getY();
                updateDragPosition(dragX, dragY);
                break;
            case MotionEvent.ACTION_UP:
                // The view and target are moved to the release point before the drop, so the drop
                // uses the final position. Any pending page scroll is removed first.
                updateDragPosition(dragX, dragY);
                mHandler.removeCallbacks(mScrollRunnable);
                boolean dropped = false;
                if (mDragging) {
                    dropped = dropAt(dragX, dragY);
                }
                if (!dropped) {
                    endDrag();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mHandler.removeCallbacks(mScrollRunnable);
                cancelDrag();
                break;
            case MotionEvent.ACTION_MOVE:
                // mDownPos is -1 after resetDragState, so the first move becomes the reference
                // point. Raw event coordinates are used here, not clamped ones. With a slop of 10,
                // going from (200, 300) to (205, 312) sets mHasMoved.
                if (mDownPos[0] == -1 || mDownPos[1] == -1) {
                    mDownPos[0] = ev.getX();
                    mDownPos[1] = ev.getY();
                }
                float prescribedDistanceY = Math.abs(mDownPos[1] - ev.getY());
                float prescribedDistanceX = Math.abs(mDownPos[0] - ev.getX());
                if (prescribedDistanceX >= mMoveSlop
                        || prescribedDistanceY >= mMoveSlop) {
                    mHasMoved = true;
                }

                updateDragPosition(dragX, dragY);
                break;
        }

        return true;
    }

    /**
     * The target under (x, y) gets onDragExit, then acceptDrop. When handleDrop returns true, the
     * target finishes through completeDrop and true is returned. Otherwise the target gets onDrop
     * between an item snapshot and a check of it, every source hears onDropCompleted with success
     * false, and false is returned so the callers end the drag.
     */
    private boolean dropAt(final float x, final float y) {
        DragStateTracker.setDragging(false);
        boolean foundDropTarget = false;
        boolean dropSucceded = false;
        int[] result = mTempLocation;
        DropTarget dropTarget = findDropTarget((int) x, (int) y, result);
        mDragObject.targetX = result[0];
        mDragObject.targetY = result[1];
        if (dropTarget != null) {
            mDragObject.dragComplete = true;
            dropTarget.onDragExit(mDragObject);
            if (dropTarget.acceptDrop(mDragObject)) {
                dropSucceded = dropTarget.handleDrop(mDragObject);
                if (!dropSucceded ) {
                    saveDragItemInfo(mDragObject);
                    dropTarget.onDrop(mDragObject);
                    finishItemInfo(mDragObject);
                }
                // Counts as found whenever the target accepted, even if handleDrop returned false.
                foundDropTarget = true;
            }
        }
        if (!dropSucceded) {
            if (mDragObject.sourceItemMap != null && mDragObject.sourceItemMap.size() >0) {
                Set<DragSource> keysSet = mDragObject.sourceItemMap.keySet();
                Hotseat hotseat = mLauncher.getHotseat();
                CellLayout hotseatLayout = null;
                if (hotseat != null) {
                    hotseatLayout = hotseat.getLayout();
                }
                if (hotseatLayout != null) {
                    hotseatLayout.prepareForDrop();
                }
                for (DragSource currentSource:keysSet) {
                    currentSource.onDropCompleted((GLView) dropTarget, mDragObject, false, foundDropTarget, 2);
                }
                if (hotseatLayout != null) {
                    hotseatLayout.setDragIndicator(true, false);
                }
            } else {
                mDragObject.source.onDropCompleted((GLView) dropTarget,
                                                    mDragObject,
                                                    false,
                                                    foundDropTarget, 2);
            }
            // reset the state of the button drop target, except for the uninstall target
            if (dropTarget instanceof ButtonDropTarget && !(dropTarget instanceof UninstallDropTarget)) {
                ((ButtonDropTarget) dropTarget).resetState();
            }
        } else {
            // dropTarget is non-null here, because dropSucceded can only be true after a target
            // was found.
            dropTarget.completeDrop(this, mDragObject, dropTarget);
        }
        return dropSucceded;
    }


    /**
     * Copy of the dragged item taken just before onDrop, so finishItemInfo can detect a changed
     * cell or span.
     */
    private ItemInfo mDragStartInfo = null;
    private void saveDragItemInfo (DropTarget.DragObject dragObject) {
        if (dragObject.info instanceof ItemInfo) {
            mDragStartInfo = new ItemInfo((ItemInfo)dragObject.info);
        }
    }

    /**
     * Only ShortcutInfo items are checked. If cellX, cellY, spanX or spanY differs from the
     * snapshot (for example, cellX going from 2 to 3), the item is written back through the model.
     * The snapshot is always cleared.
     */
    private void finishItemInfo (DropTarget.DragObject dragObject) {
        if (mDragStartInfo == null) return;
        if (dragObject.info instanceof ShortcutInfo) {
            ShortcutInfo info = (ShortcutInfo)dragObject.info;
            if (mDragStartInfo.cellX != info.cellX ||
                mDragStartInfo.cellY != info.cellY ||
                mDragStartInfo.spanX != info.spanX ||
                mDragStartInfo.spanY != info.spanY) {
                //something changed.
                LauncherModel model = LauncherHolder.getInstance().getModel();
                if (model != null) {
                    model.updateItem(info);
                }
            }
        }
        mDragStartInfo = null;
    }

    /**
     * Searches from the most recently added target backwards, so later registrations win where
     * targets overlap, and disabled targets are skipped. It writes x and y into mDragObject for
     * each target tried, so a DragObject must exist. It returns null with result untouched when
     * nothing contains the point.
     */
    private DropTarget findDropTarget(int x, int y, int[] result) {
        final Rect r = mDropRect;
        final ArrayList<DropTarget> dropTargets = mDropTargets;
        int count = dropTargets.size();
        for (int i = count - 1; i >= 0; i--) {
            DropTarget target = dropTargets.get(i);
            if (!target.isDropEnabled()) {
                continue;
            }
            target.getHitRect(r);
            mDragObject.targetX = x;
            mDragObject.targetY = y;

            if (r.contains(x, y)) {
                result[0] = x;
                result[1] = y;
                mLauncher.getDragLayer().convertCoordinates((GLView) target, result);
                return target;
            }
        }
        return null;
    }

    /**
     * Sets the current drag scroller.
     */
    public void setDragScroller(DragScroller scroller) {
        mDragScroller = scroller;
    }

    public void setWindowToken(IBinder token) {
        mWindowToken = token;
    }

    /**
     * Add a DragListener
     */
    public void addDragListener(DragListener l) {
        mListeners.add(l);
    }

    /**
     * Remove a DragListener
     */
    public void removeDragListener(DragListener l) {
        mListeners.remove(l);
    }

    /**
     * Add a DropTarget to the list of potential places to receive a drop
     */
    public void addDropTarget(DropTarget target) {
        // Duplicates are ignored, so a target appears at most once in the search.
        if(!mDropTargets.contains(target)) {
            mDropTargets.add(target);
        }
    }

    /**
     * Remove a DropTarget from the list of potential places to receive a drop
     */
    public void removeDropTarget(DropTarget target) {
        mDropTargets.remove(target);
    }

    /**
     * Scrolls one page in the stored direction, then resets the scroll state and distance and
     * notifies the scroller and drag layer. If the drag is still active, it re-checks the last
     * position, so a finger held at the edge queues another page. Because the distance is now 0,
     * that next page uses the longer, slop-based delay.
     */
    private class ScrollRunnable implements Runnable {
        public static final int DIRECTION_LEFT = 0;
        public static final int DIRECTION_RIGHT = 1;
        private int direction;

        ScrollRunnable() {
        }

        @Override
        public void run() {
            if (mDragScroller != null) {
                if (direction == DIRECTION_LEFT) {
                    mDragScroller.scrollLeft();
                } else {
                    mDragScroller.scrollRight();
                }
                mScrollState = SCROLL_OUTSIDE_ZONE;
                mDragDistance = 0;
                mDragScroller.stopScroll();
                mLauncher.getDragLayer().onScrollStopped();
                if (isDragging()) {
                    checkAutoScroll(mLastTouchPos[0], mLastTouchPos[1]);
                }
            }
        }

        void setDirection(int direction) {
            this.direction = direction;
        }
    }

    public boolean isDragging() {
        return mDragging;
    }

    /**
     * Obtained in the constructor and recycled by every endDrag; trackVelocity obtains a new one
     * on the next event.
     */
    private VelocityTracker mVelocityTracker;

    /**
     * Minimum fling speed in pixels, already scaled by density in the constructor.
     */
    protected int mFlingToDeleteMinVelocity;

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Null until the first startDrag and replaced by each new drag. After endDrag it keeps its
     * info and item maps, but dragView is null.
     */
    public DropTarget.DragObject mDragObject;
    /**
     * -1 on either axis means no reference point has been recorded yet for move-slop detection.
     */
    private float[] mDownPos = new float[] {-1, -1};
    private float mMoveSlop = 0f;

    /**
     * Clears move detection so the next ACTION_MOVE records a fresh reference point.
     */
    public void resetDragState() {
        mHasMoved = false;
        mDownPos[0] = -1;
        mDownPos[1] = -1;
    }

    public boolean hasMoved() {
        return mHasMoved;
    }

    /**
     * Its width sets the right edge zone in checkAutoScroll and onTouchEvent, so it must be set
     * before a drag reaches an edge.
     */
    GLView mScrollView;
    public void setScrollView(GLView view) {
        mScrollView = view;
    }

    public int getTouchDownY() {
        return mTouchDownY;
    }
}
