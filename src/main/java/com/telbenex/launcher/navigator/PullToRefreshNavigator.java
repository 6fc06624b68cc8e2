package com.telbenex.launcher.navigator;

import com.telbenex.launcher.Launcher;

/**
 * The hint for pulling a folder's list to refresh it; only made while that feature
 * (PullToRefreshBase.ENABLED) is on.
 */
public class PullToRefreshNavigator extends BaseNavigator {
    public PullToRefreshNavigator(Launcher launcher) {
    }
}
