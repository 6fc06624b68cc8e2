package com.welrovan.dialer.pulltorefresh;

/**
 * The modes of a pull-to-refresh list.
 */
public class PullToRefreshBase {

    public enum Mode {
        /**
         * Pulling does nothing.
         */
        DISABLED,
        /**
         * Pulling down at the top refreshes.
         */
        PULL_FROM_START
    }
}
