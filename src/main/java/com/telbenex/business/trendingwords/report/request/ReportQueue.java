/*
 * Picks a request queue on the first add, preferring the host callback's queue and otherwise
 * building a Volley queue from the stored context, then keeps that queue for every later add.
 */
package com.telbenex.business.trendingwords.report.request;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.telbenex.business.trendingwords.manager.TrendingWordsManager;
import com.telbenex.business.trendingwords.util.AppContextHolder;

/**
 * Sends report requests on the host's request queue (or a queue of its own).
 */
public class ReportQueue {

    private static final ReportQueue INSTANCE = new ReportQueue();

    private RequestQueue queue;

    public static ReportQueue getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Request<?> request) {
        if (queue == null) {
            TrendingWordsManager.Callback callback = TrendingWordsManager.getInstance().getCallback();
            queue = callback != null ? callback.getRequestQueue() : null;
            // With neither a host queue nor a context, the request is dropped and queue stays
            // null, so the next add tries again.
            if (queue == null && AppContextHolder.getInstance().getContext() != null) {
                queue = Volley.newRequestQueue(AppContextHolder.getInstance().getContext());
            }
        }
        if (queue != null) {
            queue.add(request);
        }
    }
}
