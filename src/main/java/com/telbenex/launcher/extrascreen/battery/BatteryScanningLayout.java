/*
 * Shows apps one at a time in a centred icon-and-name column. startScan copies the package list
 * and posts the nextApp runnable, which shows one app and reposts itself until the list runs out,
 * then calls the ScanListener. showResult and release both remove the pending runnable. release
 * also sets a flag, so a step that is already queued does nothing.
 */
package com.telbenex.launcher.extrascreen.battery;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The battery scan: the apps using power go by one after another (icon and name) over the given
 * duration; then the listener hears the scan finished and the result can show.
 */
public class BatteryScanningLayout extends LinearLayout {
    private final ImageView iconView;
    private final TextView nameView;
    private final List<String> packages = new ArrayList<>();
    /**
     * Total scan length in ms. setDuration must be called before startScan, because every step
     * reads it.
     */
    private long duration = 5000;
    private int index;
    private ScanListener listener;
    private boolean released;

    private final Runnable nextApp = new Runnable() {
        @Override
        public void run() {
            // Stops a step that was posted before release().
            if (released) {
                return;
            }
            // The finish call comes one step after the last app is shown. An empty list finishes
            // on the very first post.
            if (index >= packages.size()) {
                if (listener != null) {
                    listener.onScanFinished();
                }
                return;
            }
            showApp(packages.get(index++));
            // Each app stays on screen for duration divided by the list size, at least 1 ms. At
            // 5000 ms and 20 apps that is 250 ms each, and with 10,000 apps it is clamped to 1 ms.
            postDelayed(this, Math.max(1, duration / Math.max(1, packages.size())));
        }
    };

    public BatteryScanningLayout(Context context) {
        this(context, null);
    }

    public BatteryScanningLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        nameView = new TextView(context);
        nameView.setTextColor(0xFFFFFFFF);
        nameView.setGravity(Gravity.CENTER);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        addView(iconView, new LayoutParams(size, size));
        addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setScanListener(ScanListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the list so later changes by the caller do not affect the scan. Removing nextApp
     * first keeps two chains of steps from running at once.
     */
    public void startScan(List<String> list) {
        packages.clear();
        packages.addAll(list);
        index = 0;
        released = false;
        removeCallbacks(nextApp);
        post(nextApp);
    }

    private void showApp(String packageName) {
        PackageManager pm = getContext().getPackageManager();
        try {
            iconView.setImageDrawable(pm.getApplicationIcon(packageName));
            nameView.setText(pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)));
        } catch (PackageManager.NameNotFoundException e) {
            nameView.setText(packageName);
        }
    }

    /** The scan is over: the app list gives way to the result. */
    public void showResult() {
        removeCallbacks(nextApp);
        iconView.setVisibility(GONE);
        nameView.setVisibility(GONE);
    }

    public void release() {
        released = true;
        removeCallbacks(nextApp);
        listener = null;
    }
}
