/*
 * Cancels a notification at a given wall-clock time in seconds by posting a task to a Handler. The
 * context is held through a soft reference, so if it is collected before the task runs, the cancel
 * is skipped.
 */
package com.telbenex.launcher.push.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;

import java.lang.ref.SoftReference;

public class NotificationCanceller {

    private SoftReference<Context> contextRef;
    private Handler handler;

    public NotificationCanceller(Context context) {
        contextRef = new SoftReference<Context>(context);
        // The Handler binds to the calling thread's Looper, so the constructor must run on a
        // thread that has one.
        handler = new Handler();
    }

    public void schedule(int id, long timestampSeconds) {
        CancelTask task = new CancelTask(id, timestampSeconds);
        long delay = task.getDelayMillis();
        // A time already in the past gives a negative delay, and the task is posted to run as soon
        // as possible. A timestamp 5 seconds ahead gives a delay of 5000 ms.
        if (delay >= 0) {
            handler.postDelayed(task, delay);
        } else {
            handler.post(task);
        }
    }

    class CancelTask implements Runnable {

        private int notificationId;
        private long timestampSeconds;

        public CancelTask(int notificationId, long timestampSeconds) {
            this.notificationId = notificationId;
            this.timestampSeconds = timestampSeconds;
        }

        public long getDelayMillis() {
            // Integer division truncates the current time to whole seconds before subtracting, so
            // the delay is always a multiple of 1000 ms.
            return (timestampSeconds - (System.currentTimeMillis() / 1000)) * 1000;
        }

        @Override
        public void run() {
            Context context = contextRef.get();
            if (context != null) {
                NotificationManager notificationMgr = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
                notificationMgr.cancel(notificationId);
            }
        }
    }
}
