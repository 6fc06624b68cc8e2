package com.cmcm.orion.utils.internal;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.cmcm.launcher.utils.logging.Logger2;
import com.cmcm.orion.picks.api.OrionNativeAd;

/**
 * Watches an ad's view and tells the impression listener once it is on screen: shown, with at
 * least half of it visible (all of it when fullyVisible). It checks every second while running;
 * the screen turning off pauses it, turning on resumes it.
 */
public class ExtraPageLayoutManager {

    private static final long CHECK_INTERVAL = 1000L;

    private final View view;
    private final OrionNativeAd.ImpressionListener listener;
    private final boolean fullyVisible;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    private boolean impressed;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (!running || impressed) {
                return;
            }
            if (isOnScreen()) {
                impressed = true;
                listener.onLoggingImpression();
            } else {
                handler.postDelayed(this, CHECK_INTERVAL);
            }
        }
    };

    public ExtraPageLayoutManager(Context context, View view, OrionNativeAd.ImpressionListener listener, boolean fullyVisible) {
        this.view = view;
        this.listener = listener;
        this.fullyVisible = fullyVisible;
    }

    public void start() {
        ReceiverUtils.addListener(this);
        resume();
    }

    public void resume() {
        if (!running) {
            running = true;
            handler.post(check);
        }
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(check);
    }

    public void release(String reason) {
        Logger2.debug("ExtraPageLayoutManager", "release: " + reason);
        pause();
        ReceiverUtils.removeListener(this);
    }

    public void onScreenOff() {
        pause();
    }

    public void onScreenOn() {
        resume();
    }

    private boolean isOnScreen() {
        if (listener == null || !view.isShown() || view.getWindowToken() == null) {
            return false;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }
        long visible = (long) rect.width() * rect.height();
        long total = (long) view.getWidth() * view.getHeight();
        return total > 0 && (fullyVisible ? visible >= total : visible * 2 >= total);
    }
}
