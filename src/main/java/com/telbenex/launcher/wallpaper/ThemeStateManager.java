/*
 * Keeps one process-wide queue plus per-theme state, progress and result maps keyed by theme id,
 * all readable from any thread. enqueue marks a theme queued, adds it to the queue it shares with
 * the worker thread, and starts a new worker whenever none is running. The mark and update methods
 * are how the worker reports back.
 */
package com.telbenex.launcher.wallpaper;

import com.telbenex.launcher.theme.ThemeInfo;
import com.telbenex.launcher.theme.ThemeLoadResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The theme download queue: queued themes are loaded one at a time by a ThemeWorkerThread, which
 * reports each theme's state here (queued, loading with its progress, ready or failed).
 */
public class ThemeStateManager {
    public static final int STATE_NONE = 0;
    public static final int STATE_QUEUED = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_READY = 3;
    public static final int STATE_FAILED = 4;

    private static ThemeStateManager instance;

    /**
     * Handed to each worker this class starts, so a new worker picks up any themes still left in
     * it.
     */
    private final LinkedBlockingQueue<ThemeInfo> queue = new LinkedBlockingQueue<ThemeInfo>();
    private final Map<Long, Integer> states = new ConcurrentHashMap<Long, Integer>();
    private final Map<Long, Float> progress = new ConcurrentHashMap<Long, Float>();
    private final Map<Long, ThemeLoadResult> results = new ConcurrentHashMap<Long, ThemeLoadResult>();
    private ThemeWorkerThread worker;

    public static synchronized ThemeStateManager getInstance() {
        if (instance == null) {
            instance = new ThemeStateManager();
        }
        return instance;
    }

    /** Queues the theme for download; the worker starts with the first one. */
    public synchronized void enqueue(ThemeInfo theme) {
        // The state is set before the offer, so it is already in place by the time a worker can
        // take the theme.
        states.put(theme.getId(), STATE_QUEUED);
        queue.offer(theme);
        // A finished worker is replaced by a new one on the next enqueue; the lock keeps two
        // callers from starting two workers at once.
        if (worker == null || !worker.isAlive()) {
            worker = new ThemeWorkerThread(queue);
            worker.start();
        }
    }

    /**
     * STATE_NONE for any id that was never enqueued.
     */
    public int getState(ThemeInfo theme) {
        Integer state = states.get(theme.getId());
        return state == null ? STATE_NONE : state;
    }

    public float getProgress(ThemeInfo theme) {
        Float p = progress.get(theme.getId());
        return p == null ? 0f : p;
    }

    public ThemeLoadResult getResult(ThemeInfo theme) {
        return results.get(theme.getId());
    }

    /**
     * Progress restarts at 0 for each load, so a theme loaded again doesn't show its old
     * percentage.
     */
    public void markStarted(ThemeInfo theme) {
        states.put(theme.getId(), STATE_LOADING);
        progress.put(theme.getId(), 0f);
    }

    public void updateProgress(ThemeInfo theme, float percent) {
        progress.put(theme.getId(), percent);
    }

    /**
     * Stores the result only; the state is left for markFailed or markReady to set.
     */
    public void setError(ThemeInfo theme, ThemeLoadResult result) {
        results.put(theme.getId(), result);
    }

    public void markReady(ThemeInfo theme) {
        states.put(theme.getId(), STATE_READY);
    }

    public void markFailed(ThemeInfo theme) {
        states.put(theme.getId(), STATE_FAILED);
    }
}
