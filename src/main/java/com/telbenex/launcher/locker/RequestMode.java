package com.telbenex.launcher.locker;

/**
 * How a theme list is asked for: from its start again (Refresh) or its next page (LoadMore).
 */
public enum RequestMode {
    Refresh, LoadMore
}
