package com.welrovan.dialer.async;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.welrovan.dialer.calllog.ContactInfo;
import com.welrovan.dialer.calllog.ContactInfoLoader;
import com.welrovan.dialer.model.QueryRequest;
import com.welrovan.dialer.util.ContactKey;
import com.welrovan.dialer.util.LruCache2;

import java.util.LinkedList;

/**
 * A cache for contact information used by the call log UI. This cache populates itself
 * asynchronously as queries are requested via {@link #getContactInfo} and the data is actually
 * retrieved on a background thread.
 */
public class ContactInfoCache {
    private final ContactInfoLoader contactLookup;
    private final LinkedList<QueryRequest> pendingRequests;
    private final ContactInfoListener listener;

    public interface ContactInfoListener {
        /**
         * Method called to provide asynchronous notification the contact information has changed.  It
         * is called on the handler's thread after the background thread found changes.
         */
        public void onContactInfoChanged();
    }

    private LruCache2<ContactKey, ContactInfo> cache;

    /**
     * Initiates the call log cache. Provides a delegate via {@link ContactInfoLoader} for
     * doing the actual contact lookup. {@link ContactInfoListener} provides
     * asynchronous update of contact information to clients once records are found.
     */
    public ContactInfoCache(ContactInfoLoader contactLookup, ContactInfoListener listener) {
        this.contactLookup = contactLookup;
        this.listener = listener;
        pendingRequests = new LinkedList<QueryRequest>();
        cache = LruCache2.create(100);
    }

    /**
     * Get contact information from the cache. At request an asynchronous background task is
     * started to resolve contact information.
     */
    public ContactInfo getContactInfo(String number, String countryIso, ContactInfo info) {
        // The key combines number and country ISO, so one number cached under two countries gives
        // two separate entries.
        final ContactKey key = new ContactKey(number, countryIso);

        final LruCache2.CacheEntry<ContactInfo> entry = cache.getEntry(key);
        ContactInfo value = entry == null ? null : entry.getValue();

        // A first miss stores the EMPTY placeholder and queues a high-priority request, which
        // starts the thread at once. A stale entry, or one whose display fields differ from the
        // caller's, only queues a request and waits for a running thread or scheduleQuery.
        if (entry == null) {
            // Put us in the cache to ensure we don't repeat this query right now.
            cache.put(key, ContactInfo.EMPTY);

            // Start loading the data
            enqueue(number, countryIso, info, true);
        } else if (entry.isStale() || !isSameInfo(info, value)) {
            // Check if stale entry
            enqueue(number, countryIso, info, false);
        }

        // The cached value is returned only when a real lookup result exists. On a miss, or while
        // the placeholder is still stored, the caller's own info is returned.
        return entry != null && value != ContactInfo.EMPTY ? value : info;
    }

    /**
     * Looks up contact information and stores it in the cache. This is a private helper
     * method for the background thread; it returns whether listeners should be notified.
     */
    private boolean updateCache(String number, String countryIso, ContactInfo callers) {
        // Runs on the query thread. A null lookup result leaves the cache untouched, so a
        // placeholder stays in place and nobody is notified.
        final ContactInfo info = contactLookup.lookupNumber(number, countryIso);

        if (info == null) {
            return false;
        }

        final ContactKey key = new ContactKey(number, countryIso);
        final ContactInfo existingInfo = cache.getPossiblyStale(key);

        // Notify only when the new info differs from the cached value, and either the cached
        // value was not the placeholder or the new info has a non-zero status.
        boolean contactInfoChanged = (existingInfo != ContactInfo.EMPTY || info.status != 0)
                && !info.equals(existingInfo);

        // Store the data in the cache so that the UI thread can use to display it. Store
        // it even if it has not changed so that it is marked as not stale.
        cache.put(key, info);

        // Update the caller with new contact values
        contactLookup.updateCallLogContactInfo(number, countryIso, info, callers);

        return contactInfoChanged;
    }

    /**
     * Handler message codes: 1 notifies the listener, and START_THREAD starts the query thread.
     */
    private static final int START_THREAD = 2;

    /**
     * Starts the thread after a 1000 ms delay, and only when none exists. stopQueryThread removes
     * this pending message, so a stop also cancels a scheduled start.
     */
    public void scheduleQuery() {
        if (queryThread == null) {
            handler.sendEmptyMessageDelayed(START_THREAD, 1000);
        }
    }

    public void stop() {
            stopQueryThread();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this cache. The
     * listener is therefore called on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1:
                    listener.onContactInfoChanged();
                    break;
                case START_THREAD:
                    startQueryThread();
                    break;
            }
        }
    };

    /**
     * Stops and starts the background thread that processes updates to the cache.
     */
    private QueryThread queryThread;
    private volatile boolean queryPaused = false;
    /**
     * Synchronized so that two callers cannot both create a thread. While paused, nothing starts,
     * but queued requests remain for a later start.
     */
    private synchronized void startQueryThread() {
        if (queryPaused) {
            return;
        }

        if (queryThread != null) {
            return;
        }

        queryThread = new QueryThread();
        queryThread.setPriority(Thread.MIN_PRIORITY);
        queryThread.start();
    }

    /**
     * Pending requests are not removed from the queue, so the next thread started will still
     * process them.
     */
    public void clear() {
        cache.expireAll();
        stopQueryThread();
    }

    /**
     * Removing START_THREAD stops a delayed start from reviving the thread. The interrupt wakes
     * the thread from its wait, and the stop flag then ends its loop. Clearing the field lets the
     * next start create a fresh thread.
     */
    private synchronized void stopQueryThread() {
        handler.removeMessages(START_THREAD);
        if (queryThread != null) {
            queryThread.requestStop();
            queryThread.interrupt();
            queryThread = null;
        }
    }

    /**
     * Requests equal to one already queued, as judged by QueryRequest.equals, are not added twice.
     * notifyAll wakes a waiting thread. Only high-priority requests start a thread here.
     */
    protected void enqueue(String number, String countryIso, ContactInfo info, boolean high) {
        final QueryRequest request = new QueryRequest(number, countryIso, info);

        synchronized (pendingRequests) {
            if (!pendingRequests.contains(request)) {
                pendingRequests.add(request);
                pendingRequests.notifyAll();
            }
        }

        if (high) {
            startQueryThread();
        }
    }

    // Check if the two ContactInfo objects refer to the same information.
    // The comparison is purposefully shallow since the objects are only
    // used for display purposes.
    private boolean isSameInfo(ContactInfo info1, ContactInfo info2) {
        return TextUtils.equals(info1.name, info2.name)
            && info1.type == info2.type
            && TextUtils.equals(info1.label, info2.label);
    }

    /**
     * Pausing only blocks new thread starts; a thread already running keeps processing the queue.
     */
    public void setQueryEnabled(boolean responsive) {
        queryPaused = !responsive;
    }


    /**
     * Thread worker class that handles the task of performing the contact lookup on a
     * background thread.  It also triggers the callbacks in {@link #listener} when contact
     * information changes.
     */
    private class QueryThread extends Thread {
        /**
         * Volatile because requestStop is called from another thread than the loop that reads this
         * flag.
         */
        private volatile boolean stopRequested = false;

        public QueryThread() {
            super("ContactInfoCache.QueryThread");
        }

        /**
         * Tells the thread to stop running. When a new queryThread is started,
         * the old one is asked to stop.
         */
        public void requestStop() {
            stopRequested = true;
        }

        @Override
        public void run() {
            boolean needNotify = false;
            // The queue is drained one request at a time. The listener is notified only once the
            // queue is empty, so a burst of updates produces a single onContactInfoChanged.
            while (!stopRequested) {
                QueryRequest request = null;
                synchronized (pendingRequests) {
                    if (!pendingRequests.isEmpty()) {
                        request = pendingRequests.removeFirst();
                    }
                }

                if (request != null) {
                    final boolean updated = updateCache(request.number, request.countryIso,
                            request.callers);

                    needNotify |= updated;
                    continue;
                }

                // Throttle the number of notifications going to the UI thread and make them less
                // jumpy for the user.
                if (needNotify) {
                    needNotify = false;
                    handler.sendEmptyMessage(1);
                }

                try {
                    // Wait until another thread adds a record to pendingRequests and
                    // notifies on pendingRequests
                    synchronized (pendingRequests) {
                        // Wakes on notifyAll from enqueue, on interrupt, or after 1 s, and then
                        // rechecks stopRequested.
                        pendingRequests.wait(1000);
                    }
                } catch (InterruptedException ie) {
                    // Ignore and continue processing requests
                }
            }
        }
    }
}
