package com.welrovan.dialer.request;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a paged server list (offset, count, total, whether more follow) and when it was
 * loaded. Pages of the same list are merged with {@link #append}.
 */
public class LoadResult<T> {
    private List<T> items = new ArrayList<>();
    private int offset;
    private int total;
    private int count;
    private boolean hasMore;
    private String serverTime;
    private String message;
    private long timestamp;
    private ExpiryPolicy expiryPolicy;

    public List<T> getThemes() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
    }

    /**
     * Where the next page starts.
     */
    public int getNextOffset() {
        return offset + items.size();
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setExpiryPolicy(ExpiryPolicy expiryPolicy) {
        this.expiryPolicy = expiryPolicy;
    }

    /**
     * Whether the expiry policy says the result is too old; without a policy it never is.
     */
    public boolean isStale() {
        return expiryPolicy != null && expiryPolicy.isExpired(this);
    }

    public boolean isExpired() {
        return isStale();
    }

    /**
     * Adds the following page: its items, and its paging state.
     */
    public void append(LoadResult<T> next) {
        List<T> merged = new ArrayList<>(items);
        merged.addAll(next.items);
        items = merged;
        hasMore = next.hasMore;
        total = next.total;
        timestamp = next.timestamp;
    }
}
