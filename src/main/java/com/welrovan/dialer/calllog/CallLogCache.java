/*
 * Process-wide holder for a pending list of CallLogEntry objects; the call-log adapter stores its
 * snapshot here just before starting the delete activity.
 */
package com.welrovan.dialer.calllog;

import com.welrovan.dialer.loader.model.CallLogEntry;

import java.util.ArrayList;

public class CallLogCache {
    private static ArrayList<CallLogEntry> pendingEntries;
    private static CallLogCache instance;

    public static CallLogCache getInstance() {
        if (instance == null) {
            instance = new CallLogCache();
        }
        return instance;
    }

    private CallLogCache() {
        pendingEntries = new ArrayList<CallLogEntry>();
    }

    public void setPendingEntries(ArrayList<CallLogEntry> list) {
        CallLogCache.pendingEntries = list;
    }

    /**
     * Empties the stored list, which is the very object passed to setPendingEntries, and then
     * drops it, so getPendingEntries returns null until the next set.
     */
    public void clearPending() {
        if (pendingEntries != null) {
            pendingEntries.clear();
            pendingEntries = null;
        }
    }

    public ArrayList<CallLogEntry> getPendingEntries() {
        return pendingEntries;
    }
}
