package com.telbenex.launcher.loader;

import org.json.JSONObject;

import java.util.List;

/**
 * One page of a server list (themes, videos, wallpapers) with its paging state: the offset the next
 * page starts at (-1 at the end), whether more follow, when it was fetched and when it expires.
 */
public class VideoResponse<T> {
    private int offset;
    private long timestamp;
    private boolean hasMore;
    private int itemCount;
    private List<T> items;
    private ExpiryChecker expiryChecker;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public List<T> getItems() {
        return items;
    }

    public List<T> getThemes() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setExpiryChecker(ExpiryChecker expiryChecker) {
        this.expiryChecker = expiryChecker;
    }

    /** Without a checker a response never expires. */
    public boolean isExpired() {
        return expiryChecker != null && expiryChecker.isExpired(this);
    }

    /** A page as the server sends it: its items, the next page's offset (-1 at the end), fetched now. */
    public void setPage(List<T> items, JSONObject json) {
        setItems(items);
        setOffset(json.optInt("offset", -1));
        setHasMore(canLoadMore());
        setTimestamp(System.currentTimeMillis());
    }

    /** More pages follow until the offset is -1. */
    public boolean canLoadMore() {
        return offset != -1;
    }
}
