/*
 * Shows one weather reminder pop-up as a floating view on a CellLayout and cycles it through tips
 * from WeatherTipQueue. show inflates and places the view once, refresh and updateWith hand a tip
 * to applyTip, and a tip that can be shown gets a dismiss task timed by its getDelayMillis. When
 * that task runs it cancels the tip's system notification and goes through onTipRemoved, which
 * usually refreshes to the next tip. Tips therefore follow each other until the queue is empty and
 * the view is hidden.
 */
package com.telbenex.launcher.weather;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewGroup;
import com.cmcm.gl.view.LayoutInflater;
import com.telbenex.launcher.CellLayout;
import com.telbenex.launcher.R;

import java.lang.ref.SoftReference;

/**
 * Manages the weather reminder pop-up view.
 */
public class WeatherReminderManager {

    private static WeatherReminderManager instance;
    private WeatherReminderView reminderView;
    private boolean showing = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * that thread needs one; delayed dismissals run there.
     */
    private Handler handler = new Handler();
    private ReminderDismissTask dismissTask;
    private long shownAt;

    private WeatherReminderManager() {
    }

    public static synchronized WeatherReminderManager getInstance() {
        if (instance == null) {
            instance = new WeatherReminderManager();
        }
        return instance;
    }

    public void show(GLView clickSource, CellLayout weatherScreen, int[] baseLayoutOffsets) {

        // Layout offsets and screen position are captured only when the view is created; later
        // calls while it exists only mark it showing.
        if (reminderView == null) {
            inflateView(clickSource.getContext(), weatherScreen);
            reminderView.setLayoutOffsets(baseLayoutOffsets,
                    weatherScreen.getCellWidth(),
                    weatherScreen.getCellHeight());
            int[] offsetPosition = new int[2];
            weatherScreen.getLocationOnScreen(offsetPosition);
            reminderView.setOffsetPosition(offsetPosition);
            weatherScreen.addFloatingView(reminderView);
        }

        showing = true;
        shownAt = System.currentTimeMillis();
    }

    public void refresh(Context context) {

        if (isShowing()) {
            WeatherTip tip = WeatherTipQueue.getInstance().pollNextTip();
            applyTip(context, tip);
        }
    }

    // Refreshes the reminder unless the tip with this id was removed from the queue
    public void onTipRemoved(Context context, int notificationId, boolean fromReady) {
        boolean removedFromQueue = false;

        // Id -1, the WeatherTip default, counts as removed, so it never triggers a refresh.
        if (notificationId == -1
                || WeatherTipQueue.getInstance().removeTipById(notificationId, fromReady)) {
            removedFromQueue = true;
        }

        if (!removedFromQueue) { 
            refresh(context);
        }
    }

    public void updateWith(Context context, WeatherTip tip) {

        if (isShowing()) {
            applyTip(context, tip);
        }
    }

    private void applyTip(Context context, WeatherTip tip) {

        if (tip != null) {
            boolean show = canShow(context, tip);

            if (show) {
                scheduleDismiss(context, tip);
            } else {
                // A tip that fails to bind is dropped and the next one is polled, recursing until
                // one binds or the queue runs out and the view hides.
                refresh(context);
            }
        } else {
            hideAndGetTag();
        }
    }

    private void scheduleDismiss(Context context, WeatherTip tip) {

        if (dismissTask != null) {
            handler.removeCallbacks(dismissTask);
        }

        if (dismissTask == null) {
            dismissTask = new ReminderDismissTask(context);
        }
        dismissTask.setNotificationId(tip.getId());
        
        long delayMillis = tip.getDelayMillis();
        // A delay of zero or less runs the dismissal at once on this thread; base WeatherTip
        // always reports 0, and a ConditionTip goes to zero or below once its end hour is reached.
        if (delayMillis > 0) {
            handler.postDelayed(dismissTask, delayMillis);
        } else {
            dismissTask.run();
            handler.removeCallbacks(dismissTask);
        }
    }

    public void release() {
        hideAndGetTag();

        handler.removeCallbacksAndMessages(null);
        // instance is cleared so the next getInstance builds a fresh manager with a new Handler;
        // this one cannot schedule dismissals afterwards.
        handler = null;
        dismissTask = null;
        instance = null;
    }

    /**
     * Removes reminderView from where is added.
     * @return The tip attached to reminderView, or null
     */
    public WeatherTip hideAndGetTag() {
        WeatherTip tag = null;
        if (isShowing() && reminderView.getParent() != null) {
            tag = (WeatherTip) reminderView
                    .getTag(R.id.reminder_view_tag_key);
            GLViewGroup group = (GLViewGroup) reminderView.getParent();
            group.removeView(reminderView);
            clearTag();
        }
        
        // The view reference is dropped even when nothing was attached, so the next show inflates
        // a new view.
        showing = false;
        reminderView = null;
        return tag;
    }

    public boolean isShowing() {
        return showing && reminderView != null; 
    }

    private boolean canShow(Context context, WeatherTip newTag) {
        boolean show = true;

        // tips of type 1 have to be bound to the view first
        if (newTag.type == 1) {
            // Every ConditionTip has type 1, so all loaded tips go through bindReminder; any other
            // type is shown without binding.
            show = reminderView.bindReminder(context, newTag);
        }

        return show;
    }

    private void inflateView(Context context, GLViewGroup baseLayout) {
        if (context == null || baseLayout == null || reminderView != null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        reminderView = (WeatherReminderView) inflater.inflate(
                R.layout.weather_reminder_pop_layout, baseLayout, false);

    }

    public void refreshView() {

        if (showing) {
            reminderView.refreshColorFilter();
        }
    }

    private void clearTag() {
        reminderView.clickSource = null;
    }

    public void bringToFront() {

        if (reminderView != null) {
            reminderView.bringToFront();
        }
    }

    class ReminderDismissTask implements Runnable {
        SoftReference<Context> contextRef;
        private int notificationId;

        public void setNotificationId(int notificationId) {
            this.notificationId = notificationId;
        }

        public ReminderDismissTask(Context context) {
            contextRef = new SoftReference<Context>(context);
        }

        @Override
        public void run() {

            Context c = contextRef.get();
            // The soft-referenced context may be gone; then, or when the reminder is no longer up,
            // the run does nothing.
            if (c != null && isShowing()) {
                NotificationManager notificationManager = (NotificationManager) c.getSystemService(
                        Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notificationId);
                
                getInstance().onTipRemoved(c, notificationId, true);
            }
        }
    }
}
