/*
 * Every method is an empty hook, so subclasses override only the lifecycle events they care about.
 */
package com.telbenex.theme.effect2;

import com.telbenex.theme.core.ThemeManagerService;
import com.telbenex.theme.pageturn.PageEffect;

/**
 * Theme lifecycle listener
 */
public abstract class ThemeListener {

    public void onVisibilityChanged(boolean visible) {
    }

    public void onVisibilityChangedFor(boolean visible, String idxTag) {
    }

    /**
     * The callback is ThemeManagerService.ApplyCallback, which an implementation can use to report
     * success, cancel or error.
     */
    public void onThemeApply(int state, String path, ThemeManagerService.ApplyCallback callback,
                             boolean force, boolean asyn, boolean startAct) {
    }

    public void reset() {
    }

    public void onRelease() {
    }

    public void onTransitionChanged(PageEffect effect) {
    }

    public void onTransitionRemoved(PageEffect effect) {
    }
}
