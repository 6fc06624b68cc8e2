package com.telbenex.launcher.bubble;

/**
 * Whether a push (e.g. a new launcher version) waits unread; the menu shows a badge for it.
 */
public class UnreadPushCounter {
    private static final UnreadPushCounter INSTANCE = new UnreadPushCounter();

    private volatile boolean unread;

    public static UnreadPushCounter getInstance() {
        return INSTANCE;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean isUnread() {
        return unread;
    }
}
