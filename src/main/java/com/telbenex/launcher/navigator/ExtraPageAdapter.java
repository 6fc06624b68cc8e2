package com.telbenex.launcher.navigator;

import com.telbenex.launcher.Launcher;

/**
 * The card page's guide, made while the guide is not disabled; it shows nothing of its own.
 */
public class ExtraPageAdapter extends BaseNavigator {
    public ExtraPageAdapter(Launcher launcher, boolean enabled, boolean guideDisabled) {
    }
}
