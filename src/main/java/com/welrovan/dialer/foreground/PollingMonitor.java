/*
 * Polls the foreground component on a background thread and lets a subclass decide, through
 * checkComponent, when to fire. After start, the thread waits the initial delay, then reads and
 * checks the foreground every interval. The first true result posts the callback to the main
 * thread once and ends polling. stop sets a flag under the thread's lock, so no post follows it.
 */
package com.welrovan.dialer.foreground;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.welrovan.dialer.util.UsageAccessUtil;

/**
 * 定时监控
 */
public abstract class PollingMonitor {

    protected boolean stopped = false;

    // 检测周期
    protected int pollIntervalMs = 0;

    // 检测回调
    protected Handler handler = null;
    protected Runnable callback = null;
    protected int initialDelayMs = 0;

    protected Thread thread = null;

    protected Context context = null;

    //表示线程是否启动
    protected boolean started = false;

    public PollingMonitor(Context context, Runnable callback, int initialDelayMs, int pollIntervalMs) {
        if(callback == null) {
            throw new NullPointerException();
        }
        this.callback = callback;
        this.initialDelayMs = initialDelayMs;
        this.context = context;
        // 5.0+ 无usage访问权限时, 延长检查间隔(至少1000ms)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !UsageAccessUtil.hasUsageAccess(this.context)) {
            // Example: 300 ms becomes 1000 ms, and 800 ms becomes 1600 ms.
            int slower = pollIntervalMs * 2;
            this.pollIntervalMs = slower > 1000 ? slower : 1000;
        } else {
            this.pollIntervalMs = pollIntervalMs;
        }
        handler = new Handler(Looper.getMainLooper());
        thread = new PollThread();
    }

    public void stop() {
        if(stopped) {
            return;
        }
        // Holding the thread's lock here and in run makes the stopped check and the post atomic,
        // so once stop returns the callback cannot be posted; removeCallbacks drops one already
        // posted but not yet run.
        synchronized (thread) {
            stopped = true;
            handler.removeCallbacks(callback);
            thread.notify();
        }
    }

    public PollingMonitor start() {
        if(started){
            throw new RuntimeException("Monitor has been start!");
        }
        // The thread is created once in the constructor, and Thread.start throws
        // IllegalThreadStateException on a second call.
        thread.start();
        return this;
    }

    protected abstract boolean checkComponent(ComponentName component);

    private class PollThread extends Thread {

        @Override
        public void run() {
            sleepFor(initialDelayMs);
            // started turns true only after the initial delay, so ComponentMonitor.setTarget is
            // still accepted during that delay.
            started = true;
            while(!stopped) {
                ComponentName component = ForegroundApp.getForegroundComponent(context);
                if(checkComponent(component)){
                    synchronized(this) {
                        if(!stopped) {
                            handler.post(callback);
                        }
                        break;
                    }
                }
                sleepFor(pollIntervalMs);
            }
        }

        synchronized private void sleepFor(int ms) {
            if(ms <= 0) {
                return;
            }

            long start = System.currentTimeMillis();
            // wait can return early on notify, on interrupt or spuriously, so the loop waits again
            // for the remainder until the full time has passed.
            while(true) {
                long sleepMs = System.currentTimeMillis() - start;
                if(sleepMs < ms) {
                    try {
                        this.wait(ms - sleepMs);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    break;
                }
            }

        }
    }

}
