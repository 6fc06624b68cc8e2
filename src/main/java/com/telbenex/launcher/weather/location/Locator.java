package com.telbenex.launcher.weather.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmcm.launcher.utils.ThreadManager;

/**
 * One way of finding where the device is. A locator reports to its listener once (a fix or an
 * error); when it fails, the weather loader moves on to getNext().
 */
public abstract class Locator {

    protected static boolean debug = false;

    protected Context context;
    protected LocationListener listener;
    private Locator next;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            LocationListener l = listener;
            stop();
            if (l != null) {
                l.onLocationError(-1);
            }
        }
    };

    public void attach(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Starts finding the place; subclasses call this first, it keeps the listener. */
    public void locate(long timeout, long locateInterval, LocationListener listener) {
        this.listener = listener;
    }

    public abstract void stop();

    public abstract String getProviderName();

    public Locator getNext() {
        return next;
    }

    void setNext(Locator next) {
        this.next = next;
    }

    /** The last fix is older than the interval (or there is no interval, or no fix). */
    protected boolean isCacheExpired(long locateInterval) {
        long time = LocationHelper.getInstance().getLocationTime();
        return locateInterval <= 0 || time <= 0 || System.currentTimeMillis() - time > locateInterval;
    }

    /** Fails the lookup with -1 when no fix came within the time. */
    protected void startTimeout(long millis) {
        handler.removeCallbacks(timeoutTask);
        if (millis > 0) {
            handler.postDelayed(timeoutTask, millis);
        }
    }

    /** Fills in the place on a worker thread and hands it to the listener on the main thread. */
    protected void reportLocation(final double latitude, final double longitude, final double accuracy) {
        handler.removeCallbacks(timeoutTask);
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                final LocationInfo info = new LocationInfo();
                info.latitude = latitude;
                info.longitude = longitude;
                info.accuracy = accuracy;
                info.provider = getProviderName();
                fill(info);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LocationListener l = listener;
                        if (l != null) {
                            l.onLocationFound(info);
                        }
                    }
                });
            }
        });
    }

    /** Adds what the locator knows of the place besides its coordinates; it may look it up over the network. */
    protected void fill(LocationInfo info) {
    }
}
