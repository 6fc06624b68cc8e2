/*
 * Animates a progress bar from 0 to 100 one step at a time through a Handler loop and reports
 * completion to a callback. scheduleAdvance posts message 101, which calls advance. advance raises
 * the progress and reschedules itself 10 ms later until the bar reads 100, then stops and calls
 * back with true. After release, pending messages and the bar are dropped, so later calls do
 * nothing.
 */
package com.telbenex.launcher.ad;

import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

public class ProgressController {
    private ProgressBar progressBar;
    public int progress = 0;
    private ProgressCallback<Boolean> callback;

    private AdvanceHandler handler = new AdvanceHandler(this);

    public ProgressController(ProgressBar progressBar) {
        this.progressBar = progressBar;
        this.progressBar.setMax(100);
    }

    public void setCallback(ProgressCallback<Boolean> callback) {
        this.callback = callback;
    }

    private void notifyCallback(boolean complete) {
        if (this.callback != null) {
            this.callback.onResult(complete);
        }
    }

    public void advance() {
        if (progressBar == null) {
            return;
        }
        // Checks the bar's own value, not the field. Starting from 0, the hundredth step sets 100,
        // and the next tick, about 1 s after start, finishes.
        if (progressBar.getProgress() == 100) {
            cancelAdvance();
            notifyCallback(true);
        } else {
            progress++;
            progressBar.setProgress(progress);
            scheduleAdvance(10);
        }
    }

    public void scheduleAdvance(long delay) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(101, delay);
        }
    }

    public void cancelAdvance() {
        if (handler != null) {
            handler.removeMessages(101);
        }
    }

    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (progressBar != null) {
            progressBar = null;
        }
        if (progress != 0) {
            progress = 0;
        }
    }

    public interface ProgressCallback<T> {
        void onResult(T value);
    }

    private static class AdvanceHandler extends Handler {
        WeakReference<ProgressController> controllerRef;

        /**
         * Holding the controller weakly stops queued messages from keeping it alive; if it has
         * been collected, the message is ignored.
         */
        AdvanceHandler(ProgressController controller) {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                ProgressController controller = controllerRef.get();
                if (controller != null) {
                    controller.advance();
                }
            }
        }
    }

}
