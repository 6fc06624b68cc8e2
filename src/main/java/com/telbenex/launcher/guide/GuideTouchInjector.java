/*
 * Scripts synthetic touch gestures by queueing handler messages that are replayed as MotionEvents
 * dispatched to the layout. The builder calls share one timeline: delay is the absolute uptime at
 * which the next message is queued, and delayBy and swipe advance it. Its initial value of 0 is
 * already past, so messages queued before setDelay fire at once. Coordinates are view centres in
 * the layout's own coordinates. cancel drops every queued touch and runnable.
 */
package com.telbenex.launcher.guide;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

class GuideTouchInjector {

    /**
     * Absolute uptime in ms, as sendMessageAtTime expects, not a relative wait.
     */
    private long delay;

    private ViewGroup layout;
    private TouchHandler handler;

    GuideTouchInjector(final ViewGroup layout) {
        if (layout == null) {
            throw new NullPointerException("layout can not be null");
        }
        this.layout = layout;
        // new Handler() binds to the calling thread's Looper, so this must be constructed on a
        // thread that has one.
        this.handler = new TouchHandler(layout);
    }

    GuideTouchInjector setDelay(final long delay) {
        this.delay = delay;
        return this;
    }

    GuideTouchInjector tap(final View view) {
        // Down and up at the same centre, 200 ms apart.
        return sendDown(view).delayBy(200).sendUp(view);
    }

    GuideTouchInjector longPress(final View view) {
        // Same as tap, but the 800 ms hold reads as a long press.
        return sendDown(view).delayBy(800).sendUp(view);
    }

    GuideTouchInjector sendDown(final View view) {
        Rect bounds = getViewBounds(view);
        Message dowMessage = Message.obtain(handler, TouchHandler.MSG_DOWN, bounds.centerX(),
                bounds.centerY());
        // Queued at the current delay without advancing it, so the next call lands at the same
        // time unless delayBy comes first.
        handler.sendMessageAtTime(dowMessage, delay);
        return this;
    }

    GuideTouchInjector sendUp(final View view) {
        Rect bounds = getViewBounds(view);
        Message moveMessage = Message.obtain(handler, TouchHandler.MSG_UP, bounds.centerX(),
                bounds.centerY());
        handler.sendMessageAtTime(moveMessage, delay);
        return this;
    }

    GuideTouchInjector swipe(final View fromView, final View toView, final int duration) {

        long duration1 = duration;

        Rect fromBounds = getViewBounds(fromView);
        Rect toBounds = getViewBounds(toView);

        int startX = fromBounds.centerX();
        int startY = fromBounds.centerY();

        int endX = toBounds.centerX();
        int endY = toBounds.centerY();

        int deltaX = endX - startX;
        int deltaY = endY - startY;

        long startDelay = delay;

        long finalDelay = delay + duration1;

        while (delay <= finalDelay) {
            // Fraction of the swipe elapsed. With duration 100 from 1000, it gives 0, 0.16, … 0.96
            // at 1096, then stops because 1112 exceeds 1100. The exact end point is reached only
            // when duration is a multiple of 16. A duration of 0 gives NaN, which casts to 0, so
            // one move is sent at the start.
            float scale = (float) (delay - startDelay) / duration1;

            int moveX = (int) (scale * deltaX) + startX;
            int moveY = (int) (scale * deltaY) + startY;

            Message moveMessage = Message.obtain(handler, TouchHandler.MSG_MOVE, moveX, moveY);
            handler.sendMessageAtTime(moveMessage, delay);
            // One move per 16 ms frame. delay ends past the swipe, so a sendUp that follows lands
            // just after the last move.
            delay += 16;
        }
        return this;
    }

    GuideTouchInjector delayBy(final int millis) {
        delay += millis;
        return this;
    }

    GuideTouchInjector runAfterDelay(final Runnable runnable) {
        // Runs the runnable on the handler's thread at the current delay, in order with the queued
        // touches.
        Message message = Message.obtain(handler, TouchHandler.MSG_RUN, runnable);
        handler.sendMessageAtTime(message, delay);
        return this;
    }

    private Rect getViewBounds(final View view) {
        Rect rect = new Rect();
        // The empty rect becomes the view's top-left in layout coordinates. The call throws
        // IllegalArgumentException if view is not a descendant of layout.
        layout.offsetDescendantRectToMyCoords(view, rect);
        rect.right = rect.left + view.getWidth();
        rect.bottom = rect.top + view.getHeight();
        return rect;
    }

    void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Holds the layout weakly so queued messages don't keep it alive. Touches that arrive after it
     * is collected are dropped.
     */
    private static class TouchHandler extends Handler {

        static final int MSG_DOWN = 1;
        static final int MSG_MOVE = 2;
        static final int MSG_UP = 3;
        static final int MSG_RUN = 4;

        private WeakReference<ViewGroup> groupRef;

        private TouchHandler(final ViewGroup layout) {
            this.groupRef = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            long time = SystemClock.uptimeMillis();
            MotionEvent event = null;
            switch (msg.what) {
                case MSG_DOWN:
                    event = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, msg.arg1,
                            msg.arg2, 0);
                    break;
                case MSG_MOVE:
                    event = MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, msg.arg1,
                            msg.arg2, 0);
                    break;
                case MSG_UP:
                    event = MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, msg.arg1, msg.arg2,
                            0);
                    break;
                case MSG_RUN:
                    if (msg.obj instanceof Runnable) {
                        Runnable runnable = (Runnable) msg.obj;
                        runnable.run();
                    }
                    break;
                default:
                    break;
            }
            ViewGroup layout = groupRef.get();
            // MSG_RUN and unknown messages leave event null, so nothing is dispatched for them.
            if (layout != null && event != null) {
                layout.dispatchTouchEvent(event);
                event.recycle();
            }
        }
    }
}
