/*
 * Shows the current time and medium date in the clock_time and clock_date text views, in the
 * device's formats. Attaching to a window refreshes the texts and registers one receiver for
 * minute ticks and clock or time-zone changes. Detaching unregisters it through stopUpdates.
 */
package com.telbenex.launcher.customitem.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import com.cmcm.gl.widget.GLTextView;

import com.cmcm.gl.widget.GLFrameLayout;
import com.telbenex.launcher.R;

import java.util.Date;

/**
 * The clock widget's face: the time and the date, updated every minute while it is on screen.
 */
public class ClockBaseView extends GLFrameLayout {
    private final BroadcastReceiver tick = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTime();
        }
    };
    /**
     * Whether the receiver is registered. It keeps a second attach from registering twice and
     * stopUpdates from unregistering twice.
     */
    private boolean updating;

    public ClockBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refreshed on every attach, since the texts may be a minute or more old.
        updateTime();
        if (!updating) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            getContext().registerReceiver(tick, filter);
            updating = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopUpdates();
        super.onDetachedFromWindow();
    }

    public void stopUpdates() {
        if (updating) {
            getContext().unregisterReceiver(tick);
            updating = false;
        }
    }

    protected void updateTime() {
        Date now = new Date();
        GLTextView time = (GLTextView) findViewById(R.id.clock_time);
        GLTextView date = (GLTextView) findViewById(R.id.clock_date);
        // Either view may be missing from the inflated layout; each is set only when found.
        if (time != null) {
            time.setText(DateFormat.getTimeFormat(getContext()).format(now));
        }
        if (date != null) {
            date.setText(DateFormat.getMediumDateFormat(getContext()).format(now));
        }
    }
}
