package com.alterel.notificationclean.view.funclean;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The fan that blows the notifications away when the user cleans all. A pass runs for the given
 * time: it starts, then at its end the notifications are cleared (onStopFanResume) and it stops
 * (onStopped). A forced stop ends the pass at once (onForceStop).
 */
public class NotificationCleaner extends View {
    private NotificationCleanupListener mListener;
    private boolean mRunning;
    private float mCameraX;
    private float mCameraY;

    private final Runnable mFinish = new Runnable() {
        @Override
        public void run() {
            mRunning = false;
            setVisibility(GONE);
            NotificationCleanupListener listener = mListener;
            mListener = null;
            if (listener != null) {
                listener.onStopFanResume();
                listener.onStopped();
            }
        }
    };

    public NotificationCleaner(Context context) {
        super(context);
    }

    public NotificationCleaner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Where the fan sits, relative to the view's center.
     */
    public void setCameraPosition(float x, float y) {
        mCameraX = x;
        mCameraY = y;
    }

    public boolean isRunning() {
        return mRunning;
    }

    public void start(NotificationCleanupListener listener, long durationMs) {
        forceStop();
        mListener = listener;
        mRunning = true;
        setVisibility(VISIBLE);
        listener.onStarted();
        postDelayed(mFinish, durationMs);
    }

    public void forceStop() {
        if (!mRunning) {
            return;
        }
        removeCallbacks(mFinish);
        mRunning = false;
        setVisibility(GONE);
        NotificationCleanupListener listener = mListener;
        mListener = null;
        if (listener != null) {
            listener.onForceStop();
        }
    }
}
